/*
 * Drives the change-password screen as a user would, both through the dialog opened from the
 * management center and through the fragment alone. It checks each rejection toast and then that
 * the server accepts only the new password. Each test signs a freshly named account in, fills the
 * three boxes with submit and waits for the toast that the input should raise. The dialog test
 * reuses one form for five submits, so the checks run in order: mismatch, then length, then old
 * password, then the submit that succeeds.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalio.sdk.ChannelFlow;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.cyvalio.sdk.managementCenter.ManagementCenterActivityTest.signIn;
import static com.cyvalio.sdk.managementCenter.ManagementCenterActivityTest.started;
import static com.cyvalio.sdk.managementCenter.ManagementCenterActivityTest.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordDialogTest {

    /** Types the passwords into the screen's three boxes and taps its confirm button. */
    private static void submit(View form, String old, String password, String confirm) {
        // The ids are in the order old, new, confirm, matching texts below; each one names a
        // container, not the edit field itself.
        String[] boxes = {"mqaw_password_old", "mqaw_passward_new", "mqaw_password_ver"};
        String[] texts = {old, password, confirm};
        for (int i = 0; i < 3; i++) {
            // The field being typed into is the container's first child, so a layout that wraps it
            // differently breaks this chain of casts.
            ViewGroup box = (ViewGroup) form.findViewById(ResUtil.getId(form.getContext(), boxes[i]));
            ((TextView) box.getChildAt(0)).setText(texts[i]);
        }
        // Clicking confirm runs the checks, and the result shows only as a toast, which callers
        // wait for.
        form.findViewById(ResUtil.getId(form.getContext(), "mqaw_btn_yes")).performClick();
    }

    @Test
    public void checksTheInputThenTheServerAndTheNewPasswordLogsIn() {
        // A unique name keeps this account from clashing on the server with accounts made by
        // earlier runs.
        String name = ChannelFlow.unique("modifier");
        Activity game = signIn(name, "pass123");
        ManagementCenterActivity.openUserManagementCenterFromButton(game);
        ManagementCenterActivity center = started(game);
        view(center, "mqaw_account_modify_password").performClick();
        // The latest dialog is the one the modify-password row just opened, so no other dialog may
        // be shown in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();

        // The new and confirm boxes differ by one character, so the mismatch toast appears
        // although both lengths are valid.
        submit(form, "pass123", "pass456", "pass457");
        ChannelFlow.awaitToast("两次输入的新密码不一致");
        // "pass4" has 5 characters, one below the 6-16 range.
        submit(form, "pass123", "pass4", "pass4");
        ChannelFlow.awaitToast("密码长度应为6-16位");
        // This password has 17 characters, one above the range, so both ends of the range are
        // checked.
        submit(form, "pass123", "pass4567890123456", "pass4567890123456");
        ChannelFlow.awaitToast("密码长度应为6-16位");
        // The input has a valid shape, so only the server can reject the old password here.
        submit(form, "wrong12", "pass456", "pass456");
        ChannelFlow.awaitToast("原密码错误");
        submit(form, "pass123", "pass456", "pass456");
        ChannelFlow.awaitToast("密码修改成功");

        // Going back closes the dialog, and the login below proves the change holds on the server.
        dialog.findViewById(ResUtil.getId(center, "mqaw_title_back")).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(ChannelFlow.login(game, name, "pass456"));
    }

    @Test
    public void theFragmentsGoodSubmitChangesThePasswordOnTheServer() {
        String name = ChannelFlow.unique("fragmodifier");
        Activity game = signIn(name, "pass123");
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        game.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        submit(fragment.getView(), "pass123", "pass456", "pass456");
        ChannelFlow.awaitToast("密码修改成功");
        // The old password is now refused before the new one is tried.
        ChannelFlow.submit(ChannelFlow.openLogin(game, new ChannelFlow.Logins()), name, "pass123");
        ChannelFlow.awaitToast("账号或密码错误");
        assertNotNull(ChannelFlow.login(game, name, "pass456"));
    }

    @Test
    public void anEyeTapShowsThePasswordBesideItAndASecondHidesIt() {
        Dialog dialog = new ModifyPasswordDialog(ChannelFlow.activity());
        dialog.show();
        // eye1 toggles the new-password box, not the old one.
        View eye = dialog.findViewById(ResUtil.getId(dialog.getContext(), "mqaw_img_modify_eye1"));
        ViewGroup box = (ViewGroup) dialog.findViewById(ResUtil.getId(dialog.getContext(), "mqaw_passward_new"));
        TextView password = (TextView) box.getChildAt(0);
        eye.performClick();
        // The first tap drops the password masking and the second restores it.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
