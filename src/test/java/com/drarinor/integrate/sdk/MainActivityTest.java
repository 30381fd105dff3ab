/*
 * Exercises the sample game's MainActivity end to end under Robolectric against the backend
 * brought up by Stand.up: init, channel login and its verification by the server, logout and
 * account switching, payment, role data uploads, ads and the exit dialog. Most checks wait for the
 * toast text the screen shows, and buttons are found by their visible label. Watched replaces
 * SdkManager's static instance by reflection to record lifecycle calls and orders, and every test
 * that installs it resets the field to null in finally so later tests get a new channel SDK. login
 * is public and static so other test classes reuse it.
 */
package com.drarinor.integrate.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyvalio.sdk.ChannelFlow;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.login.views.LoginDialog;
import com.drarinor.integrate.CXYSDK;
import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.bean.LoginResult;
import com.drarinor.integrate.bean.PayParams;
import com.drarinor.integrate.callback.GameExitCallBack;
import com.drarinor.integrate.callback.GameNewPayCallBack;
import com.drarinor.integrate.redpacket.bean.CxyInfoBean;
import com.drarinor.integrate.redpacket.rolerecord.RoleRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.ChannelPart;
import standin.IntegrationPart;
import standin.PlainAdComponent;
import support.Config;
import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sample game screen's jobs, run through MainActivity with the backend stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built anew in setUp after the backend is up, so each test can await its init toast.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The backend must be up before the activity is built, because the init that runs during
        // setup reaches it and fails without it.
        Stand.up();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first view under window whose text contains word; findViewsWithText matches
     * case-insensitive substrings, so a label contained in a longer label can match either one.
     * Fails the test when nothing matches.
     */
    static View find(View window, String word) {
        ArrayList<View> found = new ArrayList<>();
        window.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view " + word, found.isEmpty());
        return found.get(0);
    }

    /**
     * Clicks the first match for word, which must be a Button or the cast throws.
     */
    static void click(Activity activity, String word) {
        ((Button) find(activity.getWindow().getDecorView(), word)).performClick();
    }

    /**
     * Polls until a toast with exactly this text has been shown; any such toast shown earlier in
     * the test also satisfies it.
     */
    static void awaitToast(String text) {
        Stand.await(() -> ShadowToast.showedToast(text));
    }

    /** Logs in through the channel's login dialog with a new account; the integration user it gives. */
    public static LoginResult login(Activity activity) {
        // Waits for init first, then logs out so that a result left from an earlier login cannot
        // satisfy the wait for getLoginResult below.
        awaitToast("CXYSDK 初始化成功！");
        UserManager.getInstance().logout(activity);
        click(activity, "登录");
        // ChannelFlow.unique gives a new name on each call, so every login registers a fresh
        // player with the same password.
        ChannelFlow.submit((LoginDialog) ShadowDialog.getLatestDialog(), ChannelFlow.unique("player"), "secret1");
        Stand.await(() -> UserManager.getInstance().getLoginResult() != null);
        return UserManager.getInstance().getLoginResult();
    }

    @Test
    public void loginIsVerifiedByTheIntegrationServer() {
        // The success toast joins user id and token with an underscore.
        LoginResult user = login(activity);
        awaitToast("CXYSDK 登录成功！ " + user.getUserId() + "_" + user.getToken());

        // A hand-built login string with a forged token must be rejected, which shows the token is
        // checked by the integration server rather than just parsed.
        UserManager.getInstance().login("{\"uid\":\"100000\",\"token\":\"forged\"}", activity);
        awaitToast("CXYSDK 登录失败！");
    }

    @Test
    public void initFailsWithTheServerDown() {
        // With the backend stopped, a second MainActivity is built and its init must report
        // failure; Stand.up in finally brings the backend back for later tests even if the wait
        // fails.
        Backend.stop();
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            awaitToast("CXYSDK 初始化失败，请退出重试！");
        } finally {
            Stand.up();
        }
    }

    @Test
    public void logoutAndSwitchAccount() {
        // The first session is ended with the logout button and the second with switch account,
        // which must reopen the login dialog.
        login(activity);
        click(activity, "注销");
        awaitToast("CXYSDK 账号退出成功!");

        login(activity);
        click(activity, "切换账号");
        awaitToast("CXYSDK 切换账号!");
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A different name prefix; the toast must carry the second login's own id and token.
        ChannelFlow.submit(dialog, ChannelFlow.unique("other"), "secret1");
        Stand.await(() -> UserManager.getInstance().getLoginResult() != null);
        LoginResult second = UserManager.getInstance().getLoginResult();
        awaitToast("CXYSDK 登录成功！ " + second.getUserId() + "_" + second.getToken());
    }

    /** The channel SDK, watched: lifecycle calls and orders, each order marked paid by this test. */
    static final class Watched extends SdkManager {
        /**
         * Lifecycle calls in order as short labels; the test compares the whole list as one
         * string.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Every order passed to pay, in order; index 0 is the one from the screen's pay button.
         */
        final List<OrderInfo> orders = new ArrayList<>();

        /** In the place of the channel SDK's instance (null: a new one on the next call). */
        static Watched install(Watched manager) throws Exception {
            Field instance = SdkManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, manager);
            return manager;
        }

        @Override
        public void pay(Activity activity, OrderInfo order, RoleInfo role, PayResultListener listener) {
            // The order is marked paid on the channel side before the real pay runs, so the check
            // that follows finds it paid; without the mark the same flow ends in the failure toast
            // seen at the start of the pay test.
            orders.add(order);
            ChannelPart.markPaid(order.getCpOrderID());
            super.pay(activity, order, role, listener);
        }

        /**
         * The lifecycle overrides do not call super, so while Watched is installed the channel
         * SDK's own handling of these calls is skipped.
         */
        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onStop(Activity activity) {
            calls.add("stop");
        }

        @Override
        public void onRestart(Activity activity) {
            calls.add("restart");
        }

        @Override
        public void onDestroy(Activity activity) {
            calls.add("destroy");
        }

        @Override
        public void onNewIntent(Intent intent) {
            calls.add("newIntent");
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            calls.add("result " + requestCode);
        }
    }

    @Test
    public void payIsUnpaidUntilMarkedPaid() throws Exception {
        // Without Watched nothing marks the order paid, so this first payment must fail.
        login(activity);
        click(activity, "支付");
        awaitToast("CXYSDK 支付失败！");

        Watched watched = Watched.install(new Watched());
        try {
            click(activity, "支付");
            awaitToast("CXYSDK 支付成功！");

            List<String> told = new ArrayList<>();
            // A proxy callback that records the name of each method invoked on it.
            GameNewPayCallBack callBack = (GameNewPayCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{GameNewPayCallBack.class}, (proxy, method, args) -> told.add(method.getName()));
            PayParams params = new PayParams();
            params.setOrderId(ChannelFlow.unique("cp"));
            // Money "6.5" must reach the channel order as count 65; orders index 1 is read because
            // index 0 is the pay button click above.
            params.setMoney("6.5");
            CXYSDK.startPay(activity, params, callBack);
            Stand.await(() -> told.contains("paySuccess"));
            assertEquals(65, watched.orders.get(1).getCount());
            // A non-numeric amount must stop with a toast before any callback, so told still holds
            // only the first success.
            params.setMoney("abc");
            CXYSDK.startPay(activity, params, callBack);
            awaitToast("订单金额获取失败，请联系客服人员~");
            assertEquals("[paySuccess]", told.toString());
        } finally {
            // Reset so later tests and code get a new SdkManager instead of this recorder.
            Watched.install(null);
        }
    }

    @Test
    public void lifecycleReachesTheChannelThroughTheAdapter() throws Exception {
        Watched watched = Watched.install(new Watched());
        try {
            // setup runs create, start and resume, which gives the first "resume"; onCreate and
            // onStart are not recorded because Watched overrides neither.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // Each controller step must reach the channel through the activity's adapter, in the
            // same order.
            controller.pause().stop().restart().resume().newIntent(new Intent());
            Intent request = new Intent("pick");
            // The result comes back through the shadow with the same request, so onActivityResult
            // must report code 7.
            controller.get().startActivityForResult(request, 7);
            shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
            controller.pause().stop().destroy();
            assertEquals("[resume, pause, stop, restart, resume, newIntent, result 7, pause, stop, destroy]",
                    watched.calls.toString());
        } finally {
            Watched.install(null);
        }
    }

    @Test
    public void roleDataReachesTheServerAndIsKept() {
        // While logged out, entering the game must fail to upload role data.
        UserManager.getInstance().logout(activity);
        click(activity, "进入游戏");
        awaitToast("CXYSDK 用户信息上传失败！ ENTER_GAME");

        login(activity);
        click(activity, "创建角色");
        click(activity, "进入游戏");
        awaitToast("CXYSDK 用户信息上传成功！CREATE_ROLE");
        awaitToast("CXYSDK 用户信息上传成功！ ENTER_GAME");
        // Creating the role must store its creation time under role id 666.
        assertFalse(RoleRecord.getCreateRoleTime(activity, "666").isEmpty());
        click(activity, "角色升级");
        awaitToast("CXYSDK 用户信息上传成功！ LEVEL_UP");
        click(activity, "退出游戏");
        awaitToast("CXYSDK 用户信息上传成功！ EXIT");
        // The role params kept in CxyInfoBean must show the submit type of the last upload,
        // checked as 4.
        assertEquals(4, CxyInfoBean.getInstance().getRoleParams().getSubmitType());
        // The server keeps each role under two ids joined by a slash, and the stored role must
        // name the logged-in user.
        Map<String, String> role = IntegrationPart.installed.roles.get("2018/666");
        assertEquals(UserManager.getInstance().getLoginResult().getUserId(), role.get("userId"));
    }

    @Test
    public void adsShowThroughTheConfiguredComponent() {
        // Ad init is awaited before any click, so the ad buttons work with a loaded component.
        awaitToast("CXYSDK 广告初始化成功");
        click(activity, "Banner广告");
        assertTrue(find(activity.getWindow().getDecorView(), "Banner ad").isShown());

        click(activity, "激励视频");
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // Advances the main looper by the play length so the video finishes, after which its
        // dialog must be dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlainAdComponent.PLAY_MS));
        awaitToast("Video  play complete");
        assertFalse(video.isShowing());

        click(activity, "插屏广告");
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Insert ad").isShown());
    }

    @Test
    public void withoutAdComponentInitAndShowsFail() {
        // Removing adComponent before building a new activity makes its ad init find no component;
        // the key is restored in finally, yet the clicks below still fail because this activity
        // keeps the result of its failed init.
        String old = Config.set("adComponent", null);
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            awaitToast("CXYSDK 广告初始化失败(没有可用的广告组件)");
        } finally {
            Config.set("adComponent", old);
        }
        click(activity, "Banner广告");
        click(activity, "激励视频");
        click(activity, "插屏广告");
        awaitToast("Banner load failed: (没有可用的广告组件)");
        awaitToast("Video  load failed: (没有可用的广告组件)");
        awaitToast("Insert load failed: (没有可用的广告组件)");
    }

    @Test
    public void backKeyAsksAndCancelKeepsTheGame() {
        // onKeyDown must consume the back key; the looper is idled so the exit dialog is showing
        // before it is looked up.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        // The negative button must close the dialog and leave the activity running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        List<String> told = new ArrayList<>();
        // CXYSDK.exit with a recording callback shows the same kind of dialog, and pressing its
        // negative button must call only cancelExit.
        CXYSDK.exit(activity, (GameExitCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{GameExitCallBack.class}, (proxy, method, args) -> told.add(method.getName())));
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancelExit]", told.toString());
    }
}
