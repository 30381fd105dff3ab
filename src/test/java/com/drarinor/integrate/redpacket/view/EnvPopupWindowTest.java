/*
 * Covers the popup's red-packet center and person center for roles entered on given game servers.
 * It tests the header labels, the countdown, packet claims, the tabs and pages built from the
 * award configs, the share and rule dialogs, the wallet and its details, and the toasts for
 * missing app ids. Packets are buttons found by tags such as "daily-3" or "flash-1". Claims and
 * refusals are checked through toasts, which the tests wait for since they follow a server answer.
 * Where a test needs the server to refuse, Game.elsewhere changes the server state first.
 */
package com.drarinor.integrate.redpacket.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.drarinor.integrate.redpacket.Game;
import com.drarinor.integrate.redpacket.bean.EnvConfigBean;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.HttpActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The popup's pages: the red-packet center with its dialogs, and the person center. */
@RunWith(RobolectricTestRunner.class)
public class EnvPopupWindowTest {

    private static Button packet(View root, String id) {
        return root.findViewWithTag(id);
    }

    @Test
    public void centerShowsTheRoleClaimsAndCountsDown() {
        Game.enter("1", "center");
        View root = Game.open();
        // The five header labels are joined with spaces so that one comparison checks them all.
        assertEquals("张三 1区 12级 已领取0.00元 33.00元", Game.text(root, "tv_role_name") + " "
                + Game.text(root, "tv_server_name") + " " + Game.text(root, "tv_role_level") + " "
                + Game.text(root, "tv_given_bonus") + " " + Game.text(root, "tv_all_bonus"));
        String remain = Game.text(root, "tv_remain_time");
        // Moving the clock 1 second on changes the remaining-time text, so the countdown ticks on
        // the main looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(remain, Game.text(root, "tv_remain_time"));
        RadioGroup tabs = Game.find(root, "rg_money_config");
        assertEquals("限时红包", ((RadioButton) tabs.getChildAt(1)).getText());
        assertEquals(2, ((MoneyViewPager) Game.find(root, "view_pager_money_config_rh")).getAdapter().getCount());

        // Claiming flash-1 shows 0.50 yuan and adds 50 to user_money, which is kept in hundredths.
        Game.click(packet(root, "flash-1"));
        Game.toast("您成功领取了0.50元");
        assertEquals("已领取", packet(root, "flash-1").getText());
        assertEquals(50, EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        // the n-th flash packet can be claimed for n minutes
        ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
        assertEquals("已领取 已结束 领取", packet(root, "flash-1").getText() + " "
                + packet(root, "flash-2").getText() + " " + packet(root, "flash-3").getText());
    }

    @Test
    public void anAwardConfigWithoutPacketsHasNeitherTabNorPage() {
        // the stand-in's second award config has no red packets
        Game.enter("1", "tabs");
        View root = Game.open();
        RadioGroup tabs = Game.find(root, "rg_money_config");
        MoneyViewPager pages = Game.find(root, "view_pager_money_config_rh");
        // Tabs and pages come from the same configs, so a config without packets must drop both,
        // and their counts stay equal.
        assertEquals(tabs.getChildCount(), pages.getAdapter().getCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            Game.click(tabs.getChildAt(i));
            // instantiateItem for the current index returns the page the tab just selected; the
            // first page holds daily packets and the rest hold flash ones.
            View page = (View) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem());
            assertTrue(packet(page, i == 0 ? "daily-1" : "flash-1") != null);
        }
    }

    @Test
    public void refusedClaimEnablesTheButtonAgainWithTheServersMessage() {
        Game.enter("1", "claimed");
        View root = Game.open();
        // The packet is claimed elsewhere first, so the server refuses this claim.
        Game.elsewhere(listener -> HttpActions.receiveEnvelopes("daily-3", listener));
        Button button = packet(root, "daily-3");
        button.performClick();
        // The button is disabled as soon as it is tapped, while the request is out.
        assertFalse(button.isEnabled());
        Game.toast("红包已领取");
        // After the refusal toast, the button is enabled again.
        assertTrue(button.isEnabled());
    }

    @Test
    public void shareDialogCopiesItsLinkAndRulesShowTheRule() {
        AtomicReference<String> qrAskedFor = new AtomicReference<>();
        // The route records which url the QR image is requested for and answers with an empty
        // body.
        Stand.up().route("/redpacket/qr", request -> {
            qrAskedFor.set(request.get("url"));
            return "";
        });
        Game.enter("1", "share");
        View root = Game.open();
        EnvConfigBean config = EnvelopesRoleBean.getInstance().getEnvConfigBean();
        Game.click(root, "btn_share");
        View share = Game.top();
        // The share dialog requests a QR code for the config's share url.
        Stand.await(() -> config.getShare_url().equals(qrAskedFor.get()));
        assertEquals(config.getShare_url(), Game.text(share, "tv_link"));
        Button copy = Game.find(share, "btn_click_copy");
        Game.click(copy);
        assertEquals(config.getShare_url(), Game.clipboard());
        assertEquals("已复制", copy.getText());
        // A copy changes the button's text to 已复制 and disables it.
        assertFalse(copy.isEnabled());
        Game.click(share, "img_env_close");
        Game.click(root, "btn_share");
        // Closing and reopening the share dialog resets the same button to 复制 and enables it.
        assertEquals("复制", copy.getText());
        assertTrue(copy.isEnabled());

        Game.click(root, "btn_activity_rule");
        assertEquals(config.getRule(), Game.text(Game.top(), "tv_activity_rule"));
    }

    @Test
    public void personCenterRefreshesTheWalletAndListsItsDetails() {
        Game.enter("1", "person");
        View root = Game.open();
        Game.click(root.findViewWithTag("daily-3"));
        Game.toast("您成功领取了3.00元");
        Game.click(root.findViewWithTag("flash-1"));
        Game.toast("您成功领取了0.50元");
        // Claims don't refresh the wallet label; it still shows 0.00 until the person-center tab
        // is selected.
        assertEquals("0.00元", Game.text(root, "tv_wallet_money"));
        Game.click(root, "cxy_radio_item_2");
        // After the refresh, 3.00 + 0.50 gives 3.50.
        assertEquals("3.50元", Game.text(root, "tv_wallet_money"));

        Game.popupWindow().dismiss();
        root = Game.open();
        Game.click(root, "btn_wallet_details");
        RecyclerView details = Game.find(Game.top(), "cxy_env_recycler_view");
        // The two claims give two detail rows.
        Stand.await(() -> details.getChildCount() == 2);
        assertEquals(View.VISIBLE, Game.find(details.getChildAt(0), "wallet_divider").getVisibility());
        // The divider shows under the first row but not under the last one.
        assertEquals(View.INVISIBLE, Game.find(details.getChildAt(1), "wallet_divider").getVisibility());
    }

    @Test
    public void anEmptyOauthAppIdIsToldOnOpening() {
        // game server 9 has no WeChat app id set up, server 3 no Alipay one
        Game.enter("9", "noapp");
        Game.open();
        assertEquals("请配置微信APP_ID", ShadowToast.getTextOfLatestToast());
        Game.enter("3", "noapp");
        Game.open();
        assertEquals("请配置支付宝APP_ID", ShadowToast.getTextOfLatestToast());
    }
}
