/*
 * Receives WeChat's callback intents, hands them to CxyWxApi.handleIntent with itself as handler,
 * and acts on the result in onResp. A successful authorization response forwards its code and
 * state to CxyWxApi.sendCode; a user cancel is silent, and any other result shows a toast. The
 * activity finishes after every response it handles.
 */
package com.drarinor.integrate.redpacket.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.drarinor.integrate.util.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信授权回调
 */
public class CxyWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If register was never called, the IWXAPI in CxyWxApi is null and handleIntent throws;
        // the catch keeps onCreate from crashing, but no onResp follows, so finish is not reached.
        try {
            Intent intent = getIntent();
            CxyWxApi.getInstance().handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.i("CxyWXEntryActivity onNewIntent");

        // Replacing the stored intent makes later getIntent calls return this newer one rather
        // than the intent that first started the activity.
        setIntent(intent);
        CxyWxApi.getInstance().handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        String result;
        // Maps the error code to log text; any code not listed, such as a send failure, falls to
        // the default text.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持错误";
                break;
            default:
                result = "发送返回";
                break;
        }

        LogUtil.i(result + ", type=" + resp.getType() + ",errCode=" + resp.errCode);

        // Only an authorization response with ERR_OK carries a usable code; the cast relies on the
        // type check before it.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = ((SendAuth.Resp) resp);
            CxyWxApi.getInstance().sendCode(authResp.code, authResp.state);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            //登录取消
        } else {
            // For example an authorization denial toasts the "发送被拒绝" text followed by the response
            // type.
            Toast.makeText(this, result + ", type=" + resp.getType(), Toast.LENGTH_SHORT).show();
        }
        // Reached on every path, including the silent cancel, so the entry activity never stays on
        // screen.
        finish();
    }

}
