/*
 * Keeps one float button at a time and attaches it straight to the activity's decor view.
 * showFloatWindow is called by UploadServer after a successful ENTER_GAME submit.
 */
package com.drarinor.integrate.redpacket;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarinor.integrate.redpacket.view.FloatWindowView;

/**
 * Puts the red-packet float button over the game's activity once the role enters the game.
 */
public class RedPacketManage {

    private static RedPacketManage instance;

    /**
     * Tied to the activity it was made for. Its context is compared with the caller's activity to
     * tell whether the button already exists.
     */
    private FloatWindowView floatWindowView;

    public static RedPacketManage getInstance() {
        if (instance == null) {
            instance = new RedPacketManage();
        }
        return instance;
    }

    /**
     * Called on the UI thread when the role enters the game. The button goes into the window's
     * decor view, whose coordinates are the screen's and whose layout params are margins, a third of
     * the way down its left edge; once per activity.
     */
    public void showFloatWindow(Activity activity) {
        // A repeat call for the same activity is ignored, so several ENTER_GAME submits add only
        // one button. A different activity gets a new button.
        if (floatWindowView != null && floatWindowView.getContext() == activity) {
            return;
        }
        floatWindowView = new FloatWindowView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A third of the screen height. For example, 1920 px gives a top margin of 640 px.
        params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 3;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatWindowView, params);
    }

    public FloatWindowView getFloatWindowView() {
        return floatWindowView;
    }
}
