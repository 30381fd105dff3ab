/*
 * Base of the fixed-size red-packet dialogs: subclasses supply setChildView, and show builds the
 * view once, then reuses it on every later show.
 */
package com.drarinor.integrate.redpacket.common.dlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.drarinor.integrate.redpacket.common.rect.DlgRect;

/**
 * A red-packet dialog: a focusable PopupWindow of the size of its DlgRect, centred over the
 * window of its anchor. Its view is built by setChildView before the first show.
 */
public abstract class EnvBaseDlg extends PopupWindow {

    protected Context mContext;

    public EnvBaseDlg(Context context, DlgRect dlgRect) {
        super(context);
        mContext = context;
        setWidth(dlgRect.getWidth());
        setHeight(dlgRect.getHeight());
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets PopupWindow dismiss on an outside touch or the back key on
        // older platform releases.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds the view and hands it to setContentView.
     */
    public abstract void setChildView();

    public void show(View anchor) {
        if (getContentView() == null) {
            setChildView();
        }
        // The anchor only supplies a window token; the dialog is placed at the centre of that
        // window with no offset.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
