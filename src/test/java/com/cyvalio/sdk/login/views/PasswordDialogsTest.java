/*
 * Drives the login dialog's find-password and reset-password links. The find test checks the
 * contacts from the init config, the SMS intent and the two-step flipper. The reset test seeds an
 * account with a phone through Backend, reads the sent code from it, walks the phone check, a
 * wrong and then a right code, and ends with a login where only the new password works.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.ChannelFlow;
import com.cyvalio.sdk.common.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordDialogsTest {

    @Test
    public void findPasswordShowsTheConfigsContactsSendsTheSmsAndFlipsItsSteps() {
        Stand.up();
        Activity activity = ChannelFlow.activity();
        // init runs first so that ContactInfo holds the hotline, QQ, SMS number and body that the
        // find dialog shows.
        ChannelFlow.init(activity);
        LoginDialog login = ChannelFlow.openLogin(activity, new ChannelFlow.Logins());
        login.findLink.performClick();
        FindPasswordDialog find = (FindPasswordDialog) ShadowDialog.getLatestDialog();
        // Opening find-password hides the login dialog; its back layout later shows login again.
        assertFalse(login.isShowing());

        assertEquals("客服热线：400-800-1234", find.hotlineText.getText().toString());
        assertEquals("客服热线：400-800-1234", find.applyHotlineText.getText().toString());
        assertEquals("客服QQ：800012345", find.qqText.getText().toString());
        assertEquals("客服QQ：800012345", find.applyQqText.getText().toString());
        assertEquals(View.VISIBLE, find.tipText.getVisibility());
        assertTrue(find.tipText.getText().toString().contains("ZHMM"));

        // The send button starts a SENDTO intent to the configured SMS number, with the configured
        // body as sms_body, read back from the shadow activity.
        find.findViewById(ResUtil.getId(activity, "mqaw_find_phone_send_bt")).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10690001", sms.getDataString());
        assertEquals("ZHMM", sms.getStringExtra("sms_body"));

        // Each step button shows its flipper child, 0 or 1, and marks itself selected.
        find.getStep2Button().performClick();
        assertEquals(1, find.viewFlipper.getDisplayedChild());
        assertTrue(find.getStep2Button().isSelected());
        find.getStep1Button().performClick();
        assertEquals(0, find.viewFlipper.getDisplayedChild());
        assertTrue(find.getStep1Button().isSelected());

        find.backLayout.performClick();
        assertFalse(find.isShowing());
        assertTrue(login.isShowing());
    }

    @Test
    public void resetPasswordByPhoneAndCodeLetsOnlyTheNewPasswordIn() {
        Backend backend = Stand.up();
        Activity activity = ChannelFlow.activity();
        String name = ChannelFlow.unique("resetter");
        // Builds 139 plus eight zero-padded clock digits, an 11-digit phone, e.g. a remainder of
        // 42 gives 13900000042.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        backend.createAccount(name, "oldpass1").phone = phone;
        ChannelFlow.Logins logins = new ChannelFlow.Logins();
        LoginDialog login = ChannelFlow.openLogin(activity, logins);
        login.resetLink.performClick();
        ResetPasswordDialog reset = (ResetPasswordDialog) ShadowDialog.getLatestDialog();
        Button send = (Button) reset.findViewById(ResUtil.getId(activity, "mqaw_btn_get_identifying_code"));
        Button confirm = (Button) reset.findViewById(ResUtil.getId(activity, "mqaw_btn_confirm"));

        // Ten digits leave the send button disabled; eleven digits starting with 2 enable it, but
        // the click is refused with the phone-format toast.
        reset.phoneEdit.setText("1390000000");
        assertFalse(send.isEnabled());
        reset.phoneEdit.setText("23900000000");
        // tap advances the clock first, so ClickGuard does not drop a click that comes too soon
        // after the previous one.
        ChannelFlow.tap(send);
        ChannelFlow.awaitToast("请输入正确的11位手机号");

        reset.phoneEdit.setText(phone);
        ChannelFlow.tap(send);
        // The countdown text shows that the request went out; backend.captcha then returns the
        // code stored for this phone under "2".
        Stand.await(() -> send.getText().toString().equals("60秒后重发"));
        assertFalse(send.isEnabled());
        String code = backend.captcha(phone, "2");
        assertNotNull(code);

        // Picks a code sure to differ from the real one, 111111 if the real code is 000000 and
        // 000000 otherwise; the refusal also empties the code field.
        reset.codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        reset.passwordEdit.setText("newpass1");
        ChannelFlow.tap(confirm);
        ChannelFlow.awaitToast("验证码错误或已失效");
        assertEquals("", reset.codeEdit.getText().toString());

        reset.codeEdit.setText(code);
        ChannelFlow.tap(confirm);
        // Success shows a confirm dialog with the reset message; confirming closes the reset
        // dialog and returns to login.
        Stand.await(() -> reset.confirmDialog != null && reset.confirmDialog.isShowing());
        TextView message = (TextView) reset.confirmDialog.findViewById(ResUtil.getId(activity, "mqaw_confirm_message"));
        assertEquals("密码重置成功！", message.getText().toString());
        reset.confirmDialog.confirmButton.performClick();
        assertFalse(reset.isShowing());
        assertTrue(login.isShowing());

        // The old password is now refused, and the new one logs in as the same uid.
        ChannelFlow.submit(login, name, "oldpass1");
        ChannelFlow.awaitToast("账号或密码错误");
        ChannelFlow.submit(login, name, "newpass1");
        Stand.await(() -> logins.user != null);
        assertEquals(backend.accounts.get(name).uid, logins.user.userId);
    }
}
