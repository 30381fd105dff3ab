/*
 * Tests how the float button handles drags and taps, and how the popup loads. Touches are sent
 * straight to the button. The main looper then runs either for a set time, so the snap animation
 * finishes, or task by task, so the popup can be seen before the config answer arrives. The last
 * test stops the Backend and restarts it in finally, because later tests expect a running server.
 */
package com.drarinor.integrate.redpacket;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarinor.integrate.redpacket.view.FloatWindowView;
import com.drarinor.integrate.sdk.MainActivity;
import com.drarinor.integrate.sdk.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.Backend;
import support.Stand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RedPacketManageTest {

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and no meta state is set; only the action and
        // position matter to the handler.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void floatButtonSnapsToTheNearestEdgeAndOpensThePopup() throws InterruptedException {
        Stand.up();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Game.find resolves ids against Game.activity, so it must point to this activity.
        Game.activity = game;
        MainActivityTest.login(game);
        game.entry(null);
        RedPacketManage manage = RedPacketManage.getInstance();
        // The manager is a single instance, so the wait also requires the float view to belong to
        // this game rather than to an earlier one.
        Stand.await(() -> manage.getFloatWindowView() != null && manage.getFloatWindowView().getContext() == game);
        FloatWindowView floatView = manage.getFloatWindowView();
        View button = floatView.getChildAt(0);
        // dragged quickly towards the right edge of the 320 px wide screen
        touch(button, MotionEvent.ACTION_DOWN, 20, 160);
        // The button ends at x 250, past the middle at 160, so it snaps right and its left margin
        // becomes 320 - 45 = 275.
        touch(button, MotionEvent.ACTION_MOVE, 250, 200);
        touch(button, MotionEvent.ACTION_UP, 250, 200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(320 - 45, ((ViewGroup.MarginLayoutParams) floatView.getLayoutParams()).leftMargin);
        // A drag is not a click, so no popup is made.
        assertEquals(null, floatView.getPopupView());

        // a tap held a little longer
        touch(button, MotionEvent.ACTION_DOWN, 20, 20);
        // A 150 ms gap in real time still counts as a tap, not a drag.
        Thread.sleep(150);
        touch(button, MotionEvent.ACTION_UP, 20, 20);
        // the click is posted; the tasks before it run, not the config's answer after it
        for (int i = 0; i < 9 && floatView.getPopupView() == null; i++) {
            ShadowLooper.runMainLooperOneTask();
        }
        // While the popup shows, the game's window is dimmed to half alpha.
        assertEquals(0.5f, Game.activity.getWindow().getDecorView().getAlpha(), 0);
        FrameLayout content = Game.find(floatView.getPopupView().getContentView(), "cxy_fl_content");
        assertFalse(content.getChildAt(0) instanceof ViewPager);
        // Once the answer arrives, the content gets a pager with two pages.
        Stand.await(() -> content.getChildAt(0) instanceof ViewPager);
        assertEquals(2, ((ViewPager) content.getChildAt(0)).getAdapter().getCount());

        // shown again, it holds the pages of the new answer only
        View first = content.getChildAt(0);
        // Dismissing and showing again replaces the pager, and the new one still has 2 pages, not
        // 4, so pages don't pile up.
        floatView.getPopupView().dismiss();
        floatView.getPopupView().show();
        Stand.await(() -> content.getChildAt(0) instanceof ViewPager && content.getChildAt(0) != first);
        assertEquals(2, ((ViewPager) content.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void floatButtonDraggedToTheBottomStaysWholeInItsParent() {
        Game.enter("1", "drag");
        FloatWindowView floatView = RedPacketManage.getInstance().getFloatWindowView();
        touch(floatView.getChildAt(0), MotionEvent.ACTION_DOWN, 160, 200);
        // The button is dragged 260 px down, well past where it would still fit in its parent.
        touch(floatView.getChildAt(0), MotionEvent.ACTION_MOVE, 160, 460);
        touch(floatView.getChildAt(0), MotionEvent.ACTION_UP, 160, 460);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(floatView.getBottom() <= ((View) floatView.getParent()).getHeight());
    }

    @Test
    public void withTheServerDownThePopupToastsAndKeepsItsProgress() {
        Game.enter("1", "down");
        // With the server stopped, the tap's request fails.
        Backend.stop();
        try {
            Game.click(RedPacketManage.getInstance().getFloatWindowView().getChildAt(0));
            Game.toast("网络连接失败，请稍后重试");
            assertTrue(Game.popupWindow().isShowing());
            // The popup stays open, showing no pager.
            assertFalse(((ViewGroup) Game.find(Game.popupWindow().getContentView(), "cxy_fl_content")).getChildAt(0) instanceof ViewPager);
        } finally {
            // Restarting in finally leaves the Backend running for the next test even if an
            // assertion failed.
            Stand.up();
        }
    }
}
