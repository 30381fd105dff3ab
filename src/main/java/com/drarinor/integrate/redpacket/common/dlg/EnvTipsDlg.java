/*
 * Confirmation dialog built by EnvDlgFactory; its text is fixed at construction, and the view is
 * inflated on first show through ResourceUtil name lookups.
 */
package com.drarinor.integrate.redpacket.common.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarinor.integrate.redpacket.common.rect.DlgRect;
import com.drarinor.integrate.util.ResourceUtil;

/**
 * A question with confirm and cancel; confirm calls the listener, both close the dialog.
 */
public class EnvTipsDlg extends EnvBaseDlg implements View.OnClickListener {

    private final String tips;
    private final OnDialogClickListener listener;

    public EnvTipsDlg(Context context, DlgRect dlgRect, String tips, OnDialogClickListener listener) {
        super(context, dlgRect);
        this.tips = tips;
        this.listener = listener;
    }

    @Override
    public void setChildView() {
        View root = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cxy_redpacket_tips_dlg"), null, false);
        ((TextView) root.findViewById(ResourceUtil.getId(mContext, "tv_tips"))).setText(tips);
        root.findViewById(ResourceUtil.getId(mContext, "btn_confirm")).setOnClickListener(this);
        root.findViewById(ResourceUtil.getId(mContext, "btn_cancel")).setOnClickListener(this);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the listener runs lets the listener show another window without this
        // one still on top.
        dismiss();
        // Button ids are resolved by name on each click; any view other than btn_confirm, such as
        // btn_cancel, only closes the dialog. An outside touch or the back key also closes it
        // without calling the listener.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_confirm")) {
            listener.onClick(this);
        }
    }
}
