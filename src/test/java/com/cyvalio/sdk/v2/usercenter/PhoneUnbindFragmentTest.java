/*
 * Checks that the phone-unbind fragment enables its send-code button only at eleven digits and
 * starts a countdown once the code is sent. It also checks that an empty code is rejected and that
 * the right code clears the phone both on the server and locally. The account is made on the
 * Backend with the phone already bound, then signed in, and the fragment is added straight to the
 * game's content.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.ChannelFlow;
import com.cyvalio.sdk.core.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import support.Stand;

import static com.cyvalio.sdk.managementCenter.ManagementCenterActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneUnbindFragmentTest {

    /**
     * Each input is a container found by its "R.id." name, and its first child is the text field.
     */
    private static void type(PhoneUnbindFragment fragment, String box, String text) {
        ((TextView) ((ViewGroup) fragment.findViewByName("R.id." + box)).getChildAt(0)).setText(text);
    }

    @Test
    public void sendsTheCodeAtElevenDigitsAndUnbindsWithIt() {
        Backend backend = Stand.up();
        String name = ChannelFlow.unique("unbinder");
        // "135" plus eight digits from the clock gives an eleven-digit number that differs between
        // runs; for example, nanoTime ending in 00042137 gives 13500042137.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
        backend.createAccount(name, "pass123").phone = phone;
        Activity game = signIn(name, "pass123");
        PhoneUnbindFragment fragment = new PhoneUnbindFragment();
        game.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Button send = (Button) fragment.findViewByName("R.id.mqaw_phone_unbind_identify_button");
        Button submit = (Button) fragment.findViewByName("R.id.mqaw_phone_unbind_submit");

        // Ten digits leave the send button disabled, and the full eleven enable it.
        type(fragment, "mqaw_phone_unbind_num", phone.substring(0, 10));
        assertFalse(send.isEnabled());
        type(fragment, "mqaw_phone_unbind_num", phone);
        assertTrue(send.isEnabled());
        send.performClick();
        // The label switches to the countdown once the send succeeds.
        Stand.await(() -> send.getText().toString().equals("60秒后重发"));

        // A lone space counts as no code at all.
        type(fragment, "mqaw_phone_unbind_identify", " ");
        submit.performClick();
        ChannelFlow.awaitToast("请输入验证码");
        type(fragment, "mqaw_phone_unbind_identify", backend.captcha(phone, "4"));
        submit.performClick();
        ChannelFlow.awaitToast("手机号解绑成功");
        // Unbinding leaves an empty string, not null, both on the account and in the stored user
        // info.
        assertEquals("", backend.accounts.get(name).phone);
        assertEquals("", UserInfo.getPhone(game));
    }
}
