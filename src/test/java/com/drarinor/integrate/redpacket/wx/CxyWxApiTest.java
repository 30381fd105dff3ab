package com.drarinor.integrate.redpacket.wx;

import android.view.View;

import com.drarinor.integrate.redpacket.Game;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CxyWxApiTest {

    /** WeChat answers through the entry activity, which finishes. */
    private static void answer(BaseResp resp) {
        CxyWXEntryActivity entry = Robolectric.buildActivity(CxyWXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatLoginsCodeBindsTheWallet() throws Exception {
        Game.enter("1", "wx");
        View root = Game.open();
        // the WeChat app is not here: the request is looked at where it goes into the package
        AtomicReference<BaseReq> sent = new AtomicReference<>();
        Field api = CxyWxApi.class.getDeclaredField("api");
        api.setAccessible(true);
        IWXAPI real = (IWXAPI) api.get(CxyWxApi.getInstance());
        api.set(CxyWxApi.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.set((BaseReq) args[0]);
                    }
                    return method.invoke(real, args);
                }));
        Game.click(root, "btn_bind");
        assertEquals(CxyWxApi.STATE_SDK, ((SendAuth.Req) sent.get()).state);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode42";
        resp.state = CxyWxApi.STATE_SDK;
        answer(resp);
        Stand.await(() -> "微信用户wxcode".equals(Game.text(root, "tv_nick_name")));
        assertEquals("已绑定微信", Game.text(root, "tv_bind_state"));
    }

    @Test
    public void cancelledLoginIsSilentAndOtherErrorsAreTold() {
        Game.enter("1", "wxfail");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp);
        assertEquals(0, ShadowToast.shownToastCount());
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(resp);
        assertEquals("发送被拒绝, type=1", ShadowToast.getTextOfLatestToast());
    }
}
