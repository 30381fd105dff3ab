package com.drarinor.integrate.redpacket.wx;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alipay.sdk.app.OpenAuthTask;
import com.drarinor.integrate.redpacket.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CxyAlipayApiTest {

    @Test
    public void alipayLoginHandsOnTheAuthUrlAndItsCodeBindsTheWallet() throws Exception {
        Game.enter("2", "ali");
        View root = Game.open();
        // the package takes no second auth within 3 s of the last one, of the clock's start here
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Game.click(root, "btn_bind");
        // the Alipay app is not here, so the package opens its web page with the auth URL in it
        Uri scheme = Uri.parse(Uri.parse(shadowOf(Game.activity).getNextStartedActivity()
                .getStringExtra("url")).getQueryParameter("scheme"));
        assertEquals("https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=2021000000000001"
                + "&scope=auth_user&state=init", scheme.getQueryParameter("url"));

        // the package keeps no callback for that page to answer, so the Alipay app's answer is
        // handed to the login's callback here
        Bundle result = new Bundle();
        result.putString("auth_code", "alicode7");
        Field callback = CxyAlipayApi.class.getDeclaredField("openAuthCallback");
        callback.setAccessible(true);
        ((OpenAuthTask.Callback) callback.get(CxyAlipayApi.getInstance())).onResult(9000, "", result);
        Stand.await(() -> "支付宝用户alicod".equals(Game.text(root, "tv_nick_name")));
        assertEquals("已绑定支付宝", Game.text(root, "tv_bind_state"));
    }
}
