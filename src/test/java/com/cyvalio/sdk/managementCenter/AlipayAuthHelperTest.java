/*
 * Tests the user center's Alipay bind and account-delete buttons. Sign-in and page helpers come
 * from ManagementCenterActivityTest, and UserCenterPart records the auth info passed on and the
 * deletion requests. In these runs authorization ends in the failure MessageDialog, and the tests
 * check when that dialog appears and on which activity.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.cyvalio.sdk.ChannelFlow;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.views.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import standin.UserCenterPart;
import support.Stand;

import static com.cyvalio.sdk.managementCenter.ManagementCenterActivityTest.signIn;
import static com.cyvalio.sdk.managementCenter.ManagementCenterActivityTest.started;
import static com.cyvalio.sdk.managementCenter.ManagementCenterActivityTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlipayAuthHelperTest {

    private static Dialog awaitResult() {
        // Polls because the result dialog appears after the click has returned.
        Stand.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(ResUtil.getId(dialog.getContext(), "mqaw_confirm_message"))).getText().toString();
    }

    @Test
    public void authInfoGoesToAuthTaskNoneFailsAndADeletionRequestIsSent() {
        String name = ChannelFlow.unique("alipayer");
        Activity game = signIn(name, "pass123");
        ManagementCenterActivity.openUserManagementCenterFromButton(game);
        ManagementCenterActivity center = started(game);

        view(center, "mqaw_account_bind_alipay").performClick();
        Dialog result = awaitResult();
        // The auth info handed on starts with the account-auth apiname and an app_id parameter;
        // the result is the failure message, whose OK button closes it.
        assertTrue(UserCenterPart.lastAuthInfo().startsWith("apiname=com.alipay.account.auth&app_id="));
        assertEquals("授权失败！", message(result));
        result.findViewById(ResUtil.getId(center, "mqaw_confirm_ok")).performClick();
        assertFalse(result.isShowing());

        // Delete shows a waiting dialog; once it closes, a deletion request for this user's uid
        // must have reached the server, whose Backend Stand.up returns.
        view(center, "mqaw_account_delete").performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        Stand.await(() -> !waiting.isShowing());
        assertTrue(UserCenterPart.deletionRequested(Stand.up().accounts.get(name).uid));

        // With the server stopped, bind still ends in the same failure dialog.
        Backend.stop();
        view(center, "mqaw_account_bind_alipay").performClick();
        assertEquals("授权失败！", message(awaitResult()));
    }

    @Test
    public void theResultShowsOnTheCenterOpenedAgain() {
        // The result must land on the center opened second, not on the first one that back closed.
        Activity game = signIn(ChannelFlow.unique("reopener"), "pass123");
        ManagementCenterActivity.openUserManagementCenterFromButton(game);
        ManagementCenterActivity first = started(game);
        view(first, "mqaw_account_bind_alipay").performClick();
        awaitResult().dismiss();
        view(first, "mqaw_back").performClick();
        ManagementCenterActivity.openUserManagementCenterFromButton(game);
        ManagementCenterActivity center = started(game);
        view(center, "mqaw_account_bind_alipay").performClick();
        // The dialog's context wraps the activity, so its base context is the one compared.
        assertSame(center, ((ContextWrapper) awaitResult().getContext()).getBaseContext());
    }
}
