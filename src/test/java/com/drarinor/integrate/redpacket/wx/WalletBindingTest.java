/*
 * Drives the person center's bind button under Robolectric for both wallet logins and checks that
 * each login's answer shows up as a bound nickname and bind state on the open game screen. For
 * WeChat, the package's IWXAPI is wrapped in a reflective proxy so the outgoing auth request can
 * be inspected, and answers are then fed through a freshly built CxyWXEntryActivity. For Alipay,
 * the auth URL is read back from the web page the package starts, and the answer is handed
 * straight to the callback kept in CxyAlipayApi's openAuthCallback field. Each test enters with
 * Game.enter before opening the screen with Game.open, then looks up views by their id names.
 */
package com.drarinor.integrate.redpacket.wx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alipay.sdk.app.OpenAuthTask;
import com.drarinor.integrate.redpacket.Game;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person center's bind button: WeChat and Alipay logins, their answers binding the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletBindingTest {

    /**
     * Delivers one WeChat answer the way the WeChat app would: a new entry activity for each
     * answer with onResp called on it directly, and that activity must finish itself afterwards
     * whatever the answer was, since the same check runs for success, cancel and denial.
     */
    private static void answer(BaseResp resp) {
        CxyWXEntryActivity entry = Robolectric.buildActivity(CxyWXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatLoginCodeBindsTheWalletAndItsErrorsAreToldButACancel() throws Exception {
        // These arguments select the WeChat path for this test; the Alipay test enters with "2"
        // and "ali" instead.
        Game.enter("1", "wx");
        View root = Game.open();
        // the WeChat app is not here: the request is looked at where it goes into the package
        AtomicReference<BaseReq> sent = new AtomicReference<>();
        // The private api field holds the singleton's IWXAPI; it is read before being replaced so
        // the proxy can pass every call on to the real object.
        Field api = CxyWxApi.class.getDeclaredField("api");
        api.setAccessible(true);
        IWXAPI real = (IWXAPI) api.get(CxyWxApi.getInstance());
        // The proxy records only sendReq's argument and forwards every method, sendReq included,
        // to the real API, so the package behaves as it would without the wrapper.
        api.set(CxyWxApi.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.set((BaseReq) args[0]);
                    }
                    return method.invoke(real, args);
                }));
        Game.click(root, "btn_bind");
        // The request must be a SendAuth.Req whose state is STATE_SDK; the answer built below
        // carries that same state back.
        assertEquals(CxyWxApi.STATE_SDK, ((SendAuth.Req) sent.get()).state);

        // The expected nickname holds the first six characters of the code: "wxcode" from
        // "wxcode42".
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode42";
        resp.state = CxyWxApi.STATE_SDK;
        answer(resp);
        // The nickname is polled with Stand.await rather than asserted at once, since it is set
        // only after the code has been handled.
        Stand.await(() -> "微信用户wxcode".equals(Game.text(root, "tv_nick_name")));
        assertEquals("已绑定微信", Game.text(root, "tv_bind_state"));

        // The same response object is reused with only errCode changed: a user cancel must show no
        // toast at all, while an auth denial shows its error text.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(resp);
        // The count is still zero here, so neither the successful bind nor the cancel showed a
        // toast.
        assertEquals(0, ShadowToast.shownToastCount());
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(resp);
        assertEquals("发送被拒绝, type=1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatsAnswerToItsEntryNameReachesTheEntryActivity() {
        // as the WeChat package names it: <app package>.wxapi.WXEntryActivity
        Context app = RuntimeEnvironment.getApplication();
        // Builds an explicit intent for the name the WeChat app calls; it must resolve as an
        // activity alias whose targetActivity is CxyWXEntryActivity.
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity");
        assertEquals(CxyWXEntryActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
    }

    @Test
    public void alipayLoginHandsOnTheAuthUrlAndItsCodeBindsTheWallet() throws Exception {
        Game.enter("2", "ali");
        View root = Game.open();
        // the package takes no auth within 3 s of its last one (of the clock's start here)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Game.click(root, "btn_bind");
        // the Alipay app is not here, so the package opens its web page with the auth URL in it
        Uri scheme = Uri.parse(Uri.parse(shadowOf(Game.activity).getNextStartedActivity()
                .getStringExtra("url")).getQueryParameter("scheme"));
        // auth_type, scope and state are fixed in this string, so any change to the auth request
        // the package builds must be matched here.
        assertEquals("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=2021000000000001"
                + "&scope=auth_user&state=init", scheme.getQueryParameter("url"));

        // nothing answers that page here: the Alipay app's answer goes to the login's callback
        Bundle result = new Bundle();
        // The callback receives result code 9000, an empty second argument and this bundle, with
        // the code under the auth_code key.
        result.putString("auth_code", "alicode7");
        // The callback is read from the singleton after the click, so it is the one that login set
        // up.
        Field callback = CxyAlipayApi.class.getDeclaredField("openAuthCallback");
        callback.setAccessible(true);
        ((OpenAuthTask.Callback) callback.get(CxyAlipayApi.getInstance())).onResult(9000, "", result);
        // "alicod" is the first six characters of "alicode7", as with the WeChat code above.
        Stand.await(() -> "支付宝用户alicod".equals(Game.text(root, "tv_nick_name")));
        assertEquals("已绑定支付宝", Game.text(root, "tv_bind_state"));
    }
}
