/*
 * Callback that receives the confirmed dialog, which EnvTipsDlg has already dismissed.
 */
package com.drarinor.integrate.redpacket.common.dlg;

import android.widget.PopupWindow;

/**
 * The confirm button of a red-packet dialog.
 */
public interface OnDialogClickListener {
    void onClick(PopupWindow popWin);
}
