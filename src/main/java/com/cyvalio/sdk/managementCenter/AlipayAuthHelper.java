/*
 * Fetches an Alipay authorization string from the account service and runs the Alipay auth flow
 * with it on a worker thread. It then binds the returned auth code and user id to the logged-in
 * user's token. Results reach the user as dialogs posted through a Handler and as toasts run on
 * the UI thread. LoginController's waiting dialog covers the network calls. A second entry point
 * sends an account delete request the same way, with no result shown.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.bean.AuthInfoRequest;
import com.cyvalio.sdk.core.bean.AuthInfoResponse;
import com.cyvalio.sdk.core.bean.AuthResult;
import com.cyvalio.sdk.core.bean.DeleteRequest;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginController;

import java.util.Map;

/**
 * Process-wide singleton. Each call hands it the activity that its toasts and result dialog are
 * shown on.
 */
public class AlipayAuthHelper {
    /**
     * Each call replaces the stored activity, so dialogs and toasts from work already running use
     * whichever activity was passed most recently.
     */
    public static synchronized AlipayAuthHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AlipayAuthHelper(activity);
        }
        instance.activity = activity;
        return instance;
    }

    private static AlipayAuthHelper instance;
    private Activity activity;
    private final int dialogMessageWhat = 2;
    /**
     * new Handler() binds to the looper of the thread that makes the first getInstance call, so
     * that first call must come from a thread with a looper. handleMessage reads the activity
     * field when the message arrives, not when it was sent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == dialogMessageWhat){
                new MessageDialog(activity, (String) msg.obj).show();
            }
        }
    };

    private AlipayAuthHelper(Activity activity){
        this.activity = activity;
    }

    /**
     * Returns at once; the worker thread makes both network calls and the blocking authV2 call,
     * which must stay off the main thread.
     */
    public void startAlipayAuth(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthInfoRequest req = new AuthInfoRequest();
                AuthInfoResponse authInfoResponse = AccountService.getInstance(activity).requestAuthInfo(req);
                // 取消屏蔽加载框
                LoginController.getInstance().cancelWaitingDialog();
                AuthTask authTask = new AuthTask(activity);
                // Stays as the failure text unless a non-empty auth code comes back.
                String resultMessage = "授权失败！";
                if(authInfoResponse != null && !StringUtils.isEmpty(authInfoResponse.getAuthInfo())){
                    Map<String, String> result = authTask.authV2(authInfoResponse.getAuthInfo(),true);
                    AuthResult authResult = new AuthResult(result,true);
                    authResult.getResultStatus();
                    req.setAuthCode(authResult.getAuthCode());
                    req.setUserId(authResult.getUserId());
                    // With a non-empty code, two dialogs are posted: first the raw auth result
                    // string here, then the bind outcome at the end.
                    if(!StringUtils.isEmpty(authResult.getAuthCode())){
                        handler.obtainMessage(dialogMessageWhat, authResult.getResult()).sendToTarget();
                        showToast("授权成功！");
                        LoginController.getInstance().showWaitingDialog();
                        // Reached only with a non-empty auth code. Response code 0 gives the
                        // success text, any other code shows the server's message, and a null
                        // response gives a separate failure text.
                        BaseResponse resp = AccountService.getInstance(activity).bindThirdPartyAccount(UserInfo.getToken(activity), authResult.getAuthCode(), authResult.getUserId(),1,
                                UserTypeEnum.ALI_PAY.getValue());
                        LoginController.getInstance().cancelWaitingDialog();
                        if (resp != null)
                        {
                            if(resp.code == 0){
                                resultMessage = "绑定成功！";
                            }else{
                                resultMessage = resp.message;
                            }
                        } else {
                            resultMessage = "授权失败10！";
                        }
                    }
                }
                // Every outcome goes through the handler, so its result dialog shows on the helper's
                // thread.
                Message msg = new Message();
                msg.what = dialogMessageWhat;
                msg.obj = resultMessage;
                handler.sendMessage(msg);
            }
        }).start();
        // 加载框显示
        LoginController.getInstance().showWaitingDialog();
    }

    /**
     * Sends the delete on a worker thread and hides the waiting dialog only after the call
     * returns.
     */
    public void submitRequest(final DeleteRequest deleteRequest) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AuthInfoRequest req = new AuthInfoRequest();
                AccountService.getInstance(activity).delete(deleteRequest);
                LoginController.getInstance().cancelWaitingDialog();
            }
        }).start();
        // 加载框显示
        LoginController.getInstance().showWaitingDialog();
    }

    /**
     * Does nothing when no activity is held; otherwise the toast is posted to the UI thread, so
     * the worker threads above may call it.
     */
    public void showToast(final String msg){
        if(activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
