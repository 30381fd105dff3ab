/*
 * Rule dialog with a close button and a scrolling text holding EnvConfigBean's rule; its size
 * comes from EnvDlgFactory.getRuleDlg.
 */
package com.drarinor.integrate.redpacket.dlg;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.drarinor.integrate.redpacket.common.rect.DlgRect;
import com.drarinor.integrate.util.ResourceUtil;

/**
 * 规则 dialog
 */
public class EnvRuleDlg extends EnvBaseDlg implements View.OnClickListener {

    public EnvRuleDlg(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }

    @Override
    public void setChildView() {
        // Layout and view ids are looked up by name at run time through ResourceUtil, so these
        // names must match the resources bundled with the host app.
        View root = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cxy_redpacket_activity_rule_dlg"), null, false);
        ImageButton imgClose = root.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        imgClose.setOnClickListener(this);

        // HttpActions.envelopesConfig must have stored the config before the first show, because
        // the text below is read from it with no null check.
        TextView tvRule = root.findViewById(ResourceUtil.getId(mContext, "tv_activity_rule"));
        // Lets rule text longer than the view scroll inside the TextView itself.
        tvRule.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The rule is read from the shared config when this view is built.
        tvRule.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getRule());

        // Once the content view is set, EnvBaseDlg.show skips setChildView, so a reused instance
        // keeps the rule text it read on its first show.
        this.setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view wired to this listener, so any click closes the
        // dialog.
        dismiss();
    }
}
