/*
 * Runs SdkManager's public calls end to end against the Backend that Stand.up starts. It checks
 * both what the game's listeners hear and what the server and the local stores hold afterwards.
 * Each test calls Stand.up first and uses unique names, so accounts left by earlier tests do not
 * clash. Answer turns init and pay results into plain strings for the asserts.
 */
package com.cyvalio.sdk;

import android.app.Activity;

import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.data.ContactInfo;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.login.views.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.Backend;
import standin.ChannelPart;
import support.Stand;

import static com.cyvalio.sdk.ChannelFlow.activity;
import static com.cyvalio.sdk.ChannelFlow.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    /** Keeps "ok" or "failed: message". */
    private static final class Answer implements InitSdkListener, PayResultListener {
        /**
         * Null until a callback runs and volatile for Stand.await's polling; both onSuccess forms
         * write the same text, so init and pay can share one Answer.
         */
        volatile String text;

        @Override
        public void onSuccess() {
            text = "ok";
        }

        @Override
        public void onSuccess(String result) {
            text = "ok";
        }

        @Override
        public void onFailed(String message) {
            text = "failed: " + message;
        }
    }

    @Test
    public void initKeepsTheConfigAndFailsWhenTheServerIsDown() {
        Stand.up();
        Activity activity = activity();
        Answer answer = new Answer();
        SdkManager.getInstance().init(activity, answer);
        Stand.await(() -> answer.text != null);
        // After a successful init, the contact values and switches from the server's config must
        // be readable from ContactInfo and SdkConfig.
        assertEquals("ok", answer.text);
        assertEquals("800012345", ContactInfo.getQq(activity));
        assertEquals("400-800-1234", ContactInfo.getHotline(activity));
        assertEquals("ZHMM", ContactInfo.getSmsBody(activity));
        assertEquals("10690001", ContactInfo.getSmsNumber(activity));
        assertEquals(1, ContactInfo.getGiftBagSwitch(activity));
        assertEquals(1, SdkConfig.activityGiftBagFlag);
        assertEquals(1, SdkConfig.noticeFlag);

        // With the server stopped, init must fail with the network-error message; the finally
        // block restarts the server so later tests find it up.
        Backend.stop();
        try {
            Answer down = new Answer();
            SdkManager.getInstance().init(activity, down);
            Stand.await(() -> down.text != null);
            assertEquals("failed: 网络异常，请稍后再试", down.text);
        } finally {
            Stand.up();
        }
    }

    @Test
    public void loginDialogMakesTheAccountThenChecksItsPassword() {
        Backend backend = Stand.up();
        Activity activity = activity();
        String name = unique("player");
        ChannelFlow.Logins logins = new ChannelFlow.Logins();
        LoginDialog dialog = ChannelFlow.openLogin(activity, logins);

        // An empty password is refused in the dialog before any request is sent, which is why the
        // account still does not exist.
        ChannelFlow.submit(dialog, name, "");
        ChannelFlow.awaitToast("请输入密码");
        assertFalse(backend.accounts.containsKey(name));

        // The first valid submit for an unknown name creates the account, and its uid and token
        // reach both the listener and the stored user info; the dialog then closes.
        ChannelFlow.submit(dialog, name, "secret1");
        Stand.await(() -> logins.user != null);
        Backend.Account account = backend.accounts.get(name);
        assertEquals(account.uid, logins.user.userId);
        assertEquals(account.token, logins.user.token);
        assertFalse(dialog.isShowing());
        assertEquals(name, com.cyvalio.sdk.core.model.UserInfo.getUserName(activity));
        assertEquals(account.token, com.cyvalio.sdk.core.model.UserInfo.getToken(activity));

        // Clearing the user lets the next wait tell the new outcome: a different password for the
        // same name is refused with a toast, and the dialog stays open.
        logins.user = null;
        dialog = ChannelFlow.openLogin(activity, logins);
        ChannelFlow.submit(dialog, name, "secret2");
        ChannelFlow.awaitToast("账号或密码错误");
        assertTrue(dialog.isShowing());
        assertNull(logins.user);
    }

    @Test
    public void logoutForgetsTheSessionHereAndOnTheServer() {
        Backend backend = Stand.up();
        Activity activity = activity();
        String name = unique("leaver");
        ChannelFlow.login(activity, name, "secret1");
        boolean[] loggedOut = new boolean[1];
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                loggedOut[0] = true;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        // The listener must already have been called when logout returns, while the server-side
        // token clearing is waited for because it arrives later.
        SdkManager.getInstance().logout(activity);
        assertTrue(loggedOut[0]);
        assertNull(com.cyvalio.sdk.core.model.UserInfo.getToken(activity));
        Stand.await(() -> backend.accounts.get(name).token == null);
    }

    @Test
    public void payIsRefusedUnpaidAndAcceptedOnceMarkedPaid() {
        Stand.up();
        Activity activity = activity();
        ChannelFlow.login(activity, unique("payer"), "secret1");
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(unique("cp"));
        order.setGoodsID("gem60");
        order.setGoodsName("60 gems");
        order.setAmount(6.5);
        order.setCount(65);

        // Until ChannelPart marks the cp order id paid, pay answers with the unpaid-order failure;
        // afterwards the same order succeeds.
        Answer unpaid = new Answer();
        SdkManager.getInstance().pay(activity, order, role(), unpaid);
        Stand.await(() -> unpaid.text != null);
        assertEquals("failed: 订单未支付", unpaid.text);

        ChannelPart.markPaid(order.getCpOrderID());
        Answer paid = new Answer();
        SdkManager.getInstance().pay(activity, order, role(), paid);
        Stand.await(() -> paid.text != null);
        assertEquals("ok", paid.text);
    }

    @Test
    public void roleInfoReachesTheServerForTheThreeTypes() {
        Stand.up();
        Activity activity = activity();
        UserInfo user = ChannelFlow.login(activity, unique("hero"), "secret1");
        // The three types are sent one after another; the wait collects the type field of this
        // user's reports for role Ayla until all three are seen.
        for (int type : new int[]{RoleInfo.ENTER_SERVER, RoleInfo.CREATE_ROLE, RoleInfo.LEVEL_UP}) {
            SdkManager.getInstance().setGameRoleInfo(activity, role(), type);
        }
        Set<String> types = new HashSet<>();
        Stand.await(() -> {
            for (Map<String, String> report : ChannelPart.roleReports()) {
                // Filtering by uid and role name ignores reports that other tests leave on the
                // same server.
                if (report.get("uid").equals(user.userId) && report.get("roleName").equals("Ayla")) {
                    types.add(report.get("type"));
                }
            }
            return types.size() == 3;
        });
        // The report types arrive as the strings 1, 2 and 3.
        assertTrue(types.contains("1") && types.contains("2") && types.contains("3"));
    }

    /**
     * The fixed role, named Ayla, that the role-report test filters on.
     */
    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("Ayla");
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setGameRoleLevel("12");
        role.setVipLevel("2");
        return role;
    }
}
