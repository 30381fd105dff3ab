/*
 * Walks a role through the activation-code screens. The role claims the daily 3.00 yuan packet,
 * opens the list of received codes and switches to the redeemable ones. It then redeems one with
 * the wallet and copies the code it gets. redeemable leads every test to the redeemable list and
 * keeps the received list in a field, since the tests return to it with the back buttons. Wallet
 * amounts are kept in hundredths, so 3.00 yuan is 300.
 */
package com.drarinor.integrate.redpacket.activationcode;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarinor.integrate.redpacket.Game;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.HttpActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivationCodeViewTest {

    private static View row(RecyclerView list, int position) {
        // Only rows currently laid out have a holder; for any other row this fails, so rows are
        // read after the list has settled.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView received;

    /** A role with 3.00 yuan in its wallet looks at its codes, then at those it can redeem. */
    private RecyclerView redeemable(String roleId) {
        Game.enter("1", roleId);
        View root = Game.open();
        Game.click(root.findViewWithTag("daily-3"));
        Game.toast("您成功领取了3.00元");
        Game.click(root, "btn_activation_code");
        received = Game.find(Game.top(), "cxy_activation_recycle_view");
        Stand.await(() -> received.getChildCount() > 0);
        // With no codes yet, the list's only child is a text row showing the empty-state message.
        assertEquals("您还没有兑换过激活码", ((TextView) received.getChildAt(0)).getText());
        Game.click(Game.top(), "cxy_btn_activation_receive_code");
        RecyclerView list = Game.find(Game.top(), "cxy_activation_recycle_view_receive");
        Stand.await(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void codesAreRedeemedFromTheWalletAndCopied() {
        // a landscape game: the list scrolls, and rows are bound again
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView list = redeemable("codes");
        // Scrolling away and back makes the adapter bind the first rows again.
        list.scrollBy(0, 1000);
        ShadowLooper.idleMainLooper();
        list.scrollBy(0, -1000);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 4; i++) {
            // On each of the first four rows, the expand button shows exactly when the award text
            // was cut.
            boolean cut = Game.text(row(list, i), "cxy_tv_activation_award").endsWith("...");
            assertEquals(cut, Game.find(row(list, i), "cxy_tv_activation_more").getVisibility() == View.VISIBLE);
        }
        // Row 1 costs the whole wallet of 3.00, so its button is enabled; row 2's button is not.
        assertEquals("3.00元", Game.text(row(list, 1), "cxy_tv_activation_cost"));
        assertTrue(Game.find(row(list, 1), "cxy_activation_btn_receive").isEnabled());
        assertFalse(Game.find(row(list, 2), "cxy_activation_btn_receive").isEnabled());

        Game.click(row(list, 1), "cxy_activation_btn_receive");
        Game.click(Game.top(), "btn_confirm");
        Game.toast("兑换成功");
        // Once the redeem succeeds, 300 - 300 = 0.
        assertEquals(0, EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money());
        // The redeemable list is loaded again after the redeem.
        Stand.await(() -> list.getAdapter().getItemCount() == 6);

        Game.click(list.getRootView(), "cxy_activation_btn_back");
        // The received list swaps its empty-state adapter for ActivationAdapter once the new code
        // has loaded.
        Stand.await(() -> received.getAdapter() instanceof ActivationAdapter);
        ShadowLooper.idleMainLooper();
        String code = Game.text(row(received, 0), "cxy_tv_activation_code");
        assertTrue(code.startsWith("CXY2"));
        Button copy = Game.find(row(received, 0), "cxy_activation_btn_copy");
        // Copying puts the exact code on the clipboard and disables the button.
        Game.click(copy);
        assertEquals(code, Game.clipboard());
        assertFalse(copy.isEnabled());
        // Tapping more expands the cut award text to the full line.
        Game.click(row(received, 0), "cxy_tv_activation_more");
        assertEquals("进阶礼包：金币x5000、钻石x100、体力药水x10、经验卡x5", Game.text(row(received, 0), "cxy_tv_activation_award"));
        // bound again, the row is brief once more and can be expanded again
        received.getAdapter().notifyDataSetChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, Game.find(row(received, 0), "cxy_tv_activation_more").getVisibility());
    }

    @Test
    public void personCenterShowsTheWalletLeftByARedeem() {
        RecyclerView list = redeemable("wallet");
        // Row 0 costs 1.00, so 3.00 - 1.00 leaves 2.00, which the person center shows after both
        // screens are backed out of.
        Game.click(row(list, 0), "cxy_activation_btn_receive");
        Game.click(Game.top(), "btn_confirm");
        Game.toast("兑换成功");
        Game.click(list.getRootView(), "cxy_activation_btn_back");
        Game.click(received.getRootView(), "cxy_activation_btn_back");
        assertEquals("2.00元", Game.text(Game.popupWindow().getContentView(), "tv_wallet_money"));
    }

    @Test
    public void refusedRedeemShowsTheServersMessage() {
        RecyclerView list = redeemable("refused");
        // 1.00 yuan of the wallet goes on a code redeemed on another device
        Game.elsewhere(listener -> HttpActions.receiveActivationCode(1, listener));
        Game.click(row(list, 1), "cxy_activation_btn_receive");
        Game.click(Game.top(), "btn_confirm");
        // The text of the refusal comes from the server.
        Game.toast("钱包余额不足");
    }
}
