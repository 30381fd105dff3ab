package com.drarinor.integrate.redpacket.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarinor.integrate.redpacket.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import support.Stand;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterViewTest {

    @Test
    public void personCenterRefreshesTheWalletAndListsItsDetails() {
        Game.enter("1", "person");
        View root = Game.open();
        Game.click(root.findViewWithTag("daily-3"));
        Game.toast("您成功领取了3.00元");
        Game.click(root.findViewWithTag("flash-1"));
        Game.toast("您成功领取了0.50元");
        assertEquals("0.00元", Game.text(root, "tv_wallet_money"));
        Game.click(root, "cxy_radio_item_2");
        assertEquals("3.50元", Game.text(root, "tv_wallet_money"));

        Game.popupWindow().dismiss();
        root = Game.open();
        Game.click(root, "btn_wallet_details");
        RecyclerView details = Game.find(Game.top(), "cxy_env_recycler_view");
        Stand.await(() -> details.getChildCount() == 2);
        assertEquals("领取限时红包1 +0.50 已到账", Game.text(details.getChildAt(0), "tv_wallet_details_title") + " "
                + Game.text(details.getChildAt(0), "tv_wallet_details_money") + " "
                + Game.text(details.getChildAt(0), "tv_wallet_details_status"));
        assertEquals(View.VISIBLE, Game.find(details.getChildAt(0), "wallet_divider").getVisibility());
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
