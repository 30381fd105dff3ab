/*
 * Drives ManagementCenterActivity as a signed-in game opens it. It checks which page sits in the
 * content container after tabs, menus and back, what bind mode reports on back, phone binding with
 * codes, and list pages against the rows the server holds. The open calls only start an intent, so
 * each open must be followed by started, which builds the activity from the intent the game screen
 * recorded. AlipayAuthHelperTest reuses signIn, started and view.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.ChannelFlow;
import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.data.ContactInfo;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.core.service.CustomerServiceView;
import com.cyvalio.sdk.managementCenter.views.AccountManagementView;
import com.cyvalio.sdk.managementCenter.views.ActivityGiftBagView;
import com.cyvalio.sdk.managementCenter.views.BindPhoneView;
import com.cyvalio.sdk.managementCenter.views.GiftBagView;
import com.cyvalio.sdk.managementCenter.views.ItemListView;
import com.cyvalio.sdk.managementCenter.views.NoticeView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.UserCenterPart;
import support.Stand;

import static com.cyvalio.sdk.ChannelFlow.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManagementCenterActivityTest {

    /** A game screen with the account signed in through the channel's login dialog. */
    public static Activity signIn(String name, String password) {
        Stand.up();
        Activity game = ChannelFlow.activity();
        ChannelFlow.login(game, name, password);
        return game;
    }

    /** The user center that the game screen has just started. */
    public static ManagementCenterActivity started(Activity game) {
        // Takes the next recorded start from the game's shadow, so each call consumes one open.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(ManagementCenterActivity.class, intent).setup().get();
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(ResUtil.getId(activity, id));
    }

    public static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * The current page is the first child of the content container, so tests compare that child's
     * class.
     */
    private static View page(ManagementCenterActivity center) {
        return ((ViewGroup) view(center, "mqaw_m_content")).getChildAt(0);
    }

    @Test
    public void tabsFollowTheSwitchesMenusOpenTheirPagesBackPopsAndCancelIsTold() throws Exception {
        String name = unique("center");
        Activity game = signIn(name, "pass123");
        // Gift bag on, activity gift bag off and notice on give three tabs, with gift bag second
        // and the message tab third.
        ContactInfo.save(game, new JSONObject().put("giftBagSwitch", 1));
        SdkConfig.activityGiftBagFlag = 0;
        SdkConfig.noticeFlag = 1;
        ManagementCenterActivity.openUserManagementCenterFromButton(game);
        ManagementCenterActivity center = started(game);
        assertTrue(page(center) instanceof AccountManagementView);
        assertEquals(name, text(center, "mqaw_account_name"));
        assertEquals("未绑定", text(center, "mqaw_account_phone"));

        ViewGroup tabs = center.mEasyIndicator;
        assertEquals(3, tabs.getChildCount());
        assertEquals("消息", ((TextView) tabs.getChildAt(2)).getText().toString());
        tabs.getChildAt(2).performClick();
        assertTrue(page(center) instanceof NoticeView);
        // Waits for the notice list before switching tabs, so its answer cannot arrive during the
        // gift bag step.
        awaitLoaded(center);
        Dialog probe;
        // Locking the object Stand.up returns holds back the gift bag request. The loading dialog
        // is therefore canceled before any result, and the waiting dialog opened next must close
        // once the canceled request ends, leaving the list empty.
        synchronized (Stand.up()) { // the stand-in answers only after the cancel
            tabs.getChildAt(1).performClick();
            assertTrue(page(center) instanceof GiftBagView);
            ShadowDialog.getLatestDialog().cancel();
            center.showWaitingDialog();
            probe = ShadowDialog.getLatestDialog();
            ChannelFlow.awaitToast("操作已取消");
        }
        Stand.await(() -> !probe.isShowing());
        assertTrue(rows(center).isEmpty());
        tabs.getChildAt(0).performClick();
        assertTrue(page(center) instanceof AccountManagementView);

        // Each side menu must show its page class in this order; list pages are awaited so that no
        // load is still running when the next menu is clicked.
        String[] menus = {"mqaw_menu_serv", "mqaw_menu_gift_bag", "mqaw_menu_activity_gift_bag", "mqaw_menu_notice", "mqaw_menu_acct"};
        Class<?>[] pages = {CustomerServiceView.class, GiftBagView.class, ActivityGiftBagView.class, NoticeView.class,
                AccountManagementView.class};
        for (int i = 0; i < menus.length; i++) {
            view(center, menus[i]).performClick();
            assertEquals(pages[i], page(center).getClass());
            if (page(center) instanceof ItemListView) {
                awaitLoaded(center);
            }
        }

        // Bind phone opens from the account page; back returns to the account page, and back there
        // finishes the activity.
        view(center, "mqaw_account_bind_phone").performClick();
        assertTrue(page(center) instanceof BindPhoneView);
        view(center, "mqaw_back").performClick();
        assertTrue(page(center) instanceof AccountManagementView);
        view(center, "mqaw_back").performClick();
        assertTrue(center.isFinishing());
    }

    /** Remembers the last callback. */
    private static final class Bound implements IBindPhoneCallback {
        /**
         * The callback's four values joined with spaces, so a null shows as the word null.
         */
        String answer;

        @Override
        public void callback(int code, String username, String token, String phone) {
            answer = code + " " + username + " " + token + " " + phone;
        }
    }

    @Test
    public void openedForBindBackReportsThePhoneOrNoneAndCloses() {
        String name = unique("nophone");
        Activity game = signIn(name, "pass123");
        Bound bound = new Bound();
        ManagementCenterActivity.openUserManagementCenterForBind(game, bound);
        ManagementCenterActivity center = started(game);
        assertTrue(page(center) instanceof BindPhoneView);
        assertEquals("", text(center, "mqaw_bind_phone_num"));
        // Back with no phone bound reports -1 with the name, the token and an empty phone; the
        // center then finishes.
        center.onBackPressed();
        assertEquals("-1 " + name + " " + UserInfo.getToken(game) + " ", bound.answer);
        assertTrue(center.isFinishing());

        name = unique("hasphone");
        // The phone is set on the Backend account before sign-in, so the bind page shows it
        // prefilled, and back then reports -2 with that phone.
        Stand.up().createAccount(name, "pass123").phone = "13700001111";
        game = signIn(name, "pass123");
        ManagementCenterActivity.openUserManagementCenterForBind(game, bound);
        center = started(game);
        assertEquals("13700001111", text(center, "mqaw_bind_phone_num"));
        center.onBackPressed();
        assertEquals("-2 " + name + " " + UserInfo.getToken(game) + " 13700001111", bound.answer);
        assertTrue(center.isFinishing());
    }

    @Test
    public void openedForBindSignedOutShowsTheBindPageAndBackReportsMinusOne() {
        Activity game = ChannelFlow.activity();
        Bound bound = new Bound();
        ManagementCenterActivity.openUserManagementCenterForBind(game, bound);
        ManagementCenterActivity center = started(game);
        assertTrue(page(center) instanceof BindPhoneView);
        center.onBackPressed();
        // Signed out, the name and token are null and the phone is empty, giving "-1 null null ".
        assertEquals("-1 null null ", bound.answer);
        assertTrue(center.isFinishing());
    }

    @Test
    public void bindPhoneRefusesAWrongCodeBindsWithTheRightOneAndTheAccountPageShowsIt() {
        Backend backend = Stand.up();
        Activity game = signIn(unique("binder"), "pass123");
        // An 11-digit phone made of 136 and eight clock digits.
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
        ManagementCenterActivity.openUserManagementCenterFromButton(game);
        ManagementCenterActivity center = started(game);
        view(center, "mqaw_account_bind_phone").performClick();
        TextView phoneEdit = (TextView) view(center, "mqaw_bind_phone_num");
        TextView codeEdit = (TextView) view(center, "mqaw_bind_phone_code");
        Button send = (Button) view(center, "mqaw_bind_phone_send");
        phoneEdit.setText(phone);
        send.performClick();
        Stand.await(() -> send.getText().toString().equals("60秒后重发"));
        // Reads the code Backend issued for this phone under "3", where the reset test uses "2".
        String code = backend.captcha(phone, "3");

        // A code sure to be wrong is refused first; the right one then binds, returns to the
        // account page and stores the phone in UserInfo.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        view(center, "mqaw_bind_phone_submit").performClick();
        ChannelFlow.awaitToast("验证码错误或已失效");
        codeEdit.setText(code);
        view(center, "mqaw_bind_phone_submit").performClick();
        ChannelFlow.awaitToast("手机号绑定成功");
        assertTrue(page(center) instanceof AccountManagementView);
        assertEquals(phone, text(center, "mqaw_account_phone"));
        assertEquals(phone, UserInfo.getPhone(game));
    }

    private static List<String> rows(ManagementCenterActivity center) {
        ViewGroup rows = (ViewGroup) view(center, "mqaw_item_rows");
        List<String> texts = new ArrayList<>();
        // Starts at 1, so child 0 of the row container is never compared as a row.
        for (int i = 1; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Waits for a list page's answer (each test's calls end in it). */
    private static void awaitLoaded(ManagementCenterActivity center) {
        // A list counts as loaded once it has rows or its empty view is visible.
        Stand.await(() -> !rows(center).isEmpty() || view(center, "mqaw_item_empty").getVisibility() == View.VISIBLE);
    }

    @Test
    public void servicePageAndListsShowWhatTheServerHolds() {
        String name = unique("lister");
        Activity game = signIn(name, "pass123");
        String uid = Stand.up().accounts.get(name).uid;
        // The password change must answer code 0; the final assert expects the notice list to hold
        // the single entry it leaves.
        assertEquals(0, AccountService.getInstance(game).modifyPassword(name, "pass123", "pass456").code);
        // init loads the hotline and QQ that the service page shows.
        ChannelFlow.init(game);
        ManagementCenterActivity.openUserManagementCenterFromButton(game);
        ManagementCenterActivity center = started(game);
        view(center, "mqaw_menu_serv").performClick();
        assertEquals("客服热线：400-800-1234", text(center, "mqaw_service_hotline"));
        assertEquals("客服QQ：800012345", text(center, "mqaw_service_qq"));

        String[] menus = {"mqaw_menu_gift_bag", "mqaw_menu_activity_gift_bag", "mqaw_menu_notice"};
        String[] lists = {"giftbag/list", "activity/giftbag/list", "notice/list"};
        for (int i = 0; i < menus.length; i++) {
            List<String> held = new ArrayList<>();
            // Builds the expected lines, title then a full-width colon then content, from the rows
            // UserCenterPart holds for this uid and list path, and compares them in order with the
            // rows shown.
            for (Map<String, String> row : UserCenterPart.rows(lists[i], uid)) {
                held.add(row.get("title") + "：" + row.get("content"));
            }
            view(center, menus[i]).performClick();
            awaitLoaded(center);
            assertEquals(held, rows(center));
        }
        // After the loop the notice page is shown, and it holds only the password-change entry.
        assertEquals("[密码修改：登录密码已修改]", rows(center).toString());
    }
}
