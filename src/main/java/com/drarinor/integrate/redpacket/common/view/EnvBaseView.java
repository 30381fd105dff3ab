/*
 * Base of the near-full-screen red-packet panels; the size is fixed at construction from the
 * display metrics, so a later rotation does not resize the panel.
 */
package com.drarinor.integrate.redpacket.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.PopupWindow;

/**
 * A red-packet panel: a focusable PopupWindow of nine tenths of the screen, centred over the
 * game's activity (mContext). Its view is built by setChildView before the first show.
 */
public abstract class EnvBaseView extends PopupWindow {

    protected Context mContext;

    public EnvBaseView(Context context) {
        super(context);
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision; a 1080 by 1920 screen gives a 972
        // by 1728 panel.
        setWidth(dm.widthPixels * 9 / 10);
        setHeight(dm.heightPixels * 9 / 10);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds the view and hands it to setContentView.
     */
    public abstract void setChildView();

    public void show() {
        if (getContentView() == null) {
            setChildView();
        }
        // mContext must be an Activity, since the decor view of its window is the anchor.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
