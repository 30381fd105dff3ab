package com.drarinor.integrate.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarinor.integrate.CXYSDK;
import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.bean.PayParams;
import com.drarinor.integrate.callback.CxyAdInitCallback;
import com.drarinor.integrate.callback.GameNewPayCallBack;
import com.drarinor.integrate.manager.CXYAdComponent;
import com.drarinor.integrate.redpacket.bean.CxyInfoBean;
import com.drarinor.integrate.redpacket.rolerecord.RoleRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Backend;
import standin.IntegrationPart;
import standin.PlainAdComponent;
import support.Config;
import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sample game screen's jobs, run through MainActivity with the backend stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Backend backend;
    private MainActivity activity;

    @Before
    public void setUp() {
        backend = Stand.up();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The view of this window that shows the word. */
    static View find(View window, String word) {
        ArrayList<View> found = new ArrayList<>();
        window.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view " + word, found.isEmpty());
        return found.get(0);
    }

    private void click(String word) {
        View button = find(activity.getWindow().getDecorView(), word);
        assertTrue(button instanceof Button);
        button.performClick();
    }

    private static void awaitToast(String text) {
        Stand.await(() -> ShadowToast.showedToast(text));
    }

    private final List<String> adInit = new ArrayList<>();

    private void initAds() {
        CXYAdComponent.getInstance().init(activity, new CxyAdInitCallback() {
            @Override
            public void onSuccess() {
                adInit.add("ok");
            }

            @Override
            public void onFail(String errMsg) {
                adInit.add(errMsg);
            }
        });
    }

    @Test
    public void adsShowThroughTheConfiguredComponent() {
        initAds();
        assertEquals("[ok]", adInit.toString());
        click("Banner广告");
        assertTrue(find(activity.getWindow().getDecorView(), "Banner ad").isShown());

        click("激励视频");
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlainAdComponent.PLAY_MS));
        awaitToast("Video  play complete");
        assertFalse(video.isShowing());

        click("插屏广告");
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Insert ad").isShown());
    }

    @Test
    public void withoutAdComponentInitAndShowsFail() {
        String old = Config.set("adComponent", null);
        try {
            initAds();
        } finally {
            Config.set("adComponent", old);
        }
        assertEquals("[(没有可用的广告组件)]", adInit.toString());
        click("Banner广告");
        click("激励视频");
        click("插屏广告");
        awaitToast("Banner load failed: (没有可用的广告组件)");
        awaitToast("Video  load failed: (没有可用的广告组件)");
        awaitToast("Insert load failed: (没有可用的广告组件)");
    }

    @Test
    public void backKeyAsksAndCancelKeepsTheGame() {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(android.R.id.message));
        assertEquals("您确定要退出游戏?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Logs in as the integration server's user, from a channel account made here. */
    public static void loginUser(Backend backend, android.app.Activity activity) {
        UserManager.getInstance().logout(activity);
        Backend.Account account = backend.createAccount("player" + System.nanoTime(), "secret");
        account.token = Backend.newToken();
        UserManager.getInstance().login("{\"uid\":\"" + account.uid + "\",\"token\":\"" + account.token + "\"}", activity);
        Stand.await(() -> UserManager.getInstance().getLoginResult() != null);
    }

    @Test
    public void roleDataReachesTheServerAndIsKept() {
        loginUser(backend, activity);
        click("创建角色");
        awaitToast("CXYSDK 用户信息上传成功！CREATE_ROLE");
        assertFalse(RoleRecord.getCreateRoleTime(activity, "666").isEmpty());
        click("进入游戏");
        awaitToast("CXYSDK 用户信息上传成功！ ENTER_GAME");
        click("角色升级");
        awaitToast("CXYSDK 用户信息上传成功！ LEVEL_UP");
        click("退出游戏");
        awaitToast("CXYSDK 用户信息上传成功！ EXIT");
        assertEquals(4, CxyInfoBean.getInstance().getRoleParams().getSubmitType());
        Map<String, String> role = IntegrationPart.installed.roles.get("2018/666");
        assertEquals("李青", role.get("roleName"));
        assertEquals(UserManager.getInstance().getLoginResult().getUserId(), role.get("userId"));
    }

    @Test
    public void roleDataWithoutUserIsRefused() {
        UserManager.getInstance().logout(activity);
        click("进入游戏");
        awaitToast("CXYSDK 用户信息上传失败！ ENTER_GAME");
    }

    @Test
    public void payWithUnreadableMoneyStopsWithoutCallback() {
        PayParams params = new PayParams();
        params.setMoney("abc");
        List<String> told = new ArrayList<>();
        CXYSDK.startPay(activity, params, new GameNewPayCallBack() {
            @Override
            public void paySuccess() {
                told.add("success");
            }

            @Override
            public void payFail() {
                told.add("fail");
            }

            @Override
            public void payCancel() {
                told.add("cancel");
            }

            @Override
            public void payTransactionId(String transactionId) {
                told.add(transactionId);
            }
        });
        awaitToast("订单金额获取失败，请联系客服人员~");
        assertTrue(told.isEmpty());
    }
}
