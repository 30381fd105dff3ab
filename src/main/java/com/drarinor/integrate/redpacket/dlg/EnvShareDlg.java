/*
 * Shows a share popup whose QR image and link text come from the share settings in the
 * EnvelopesRoleBean config, and lets the user copy that share URL. setChildView inflates the
 * layout, loads the QR image with Glide and keeps the copy button in a field, and onClick handles
 * the close and copy buttons. After one copy the button is disabled and relabelled. Both show
 * methods re-enable it, so each showing starts with a usable button.
 */
package com.drarinor.integrate.redpacket.dlg;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.drarinor.integrate.redpacket.common.rect.DlgRect;
import com.drarinor.integrate.util.ResourceUtil;

/**
 * 分享 dlg
 */
public class EnvShareDlg extends EnvBaseDlg implements View.OnClickListener {

    /**
     * Set in setChildView and null before it runs, which is why both show methods check it.
     */
    private Button btnClickCopy;

    public EnvShareDlg(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "img_env_close")) {
            this.dismiss();
        }
        // The close and copy ids differ, so at most one of these two branches runs for a click.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_click_copy")) {
            this.copyToClip();
            // Disabling blocks repeated copies until the popup is shown again.
            btnClickCopy.setEnabled(false);
            btnClickCopy.setText("已复制");
        }
    }

    private void copyToClip() {
        String shareUrl = EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_url();
        // The URL is read from the config at click time, so it reflects the config as it is then,
        // not as it was when the view was built.
        RedPacketUtils.copyToClip(mContext, Uri.parse(shareUrl));
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (btnClickCopy != null && !btnClickCopy.isEnabled()) {
            btnClickCopy.setEnabled(true);
            btnClickCopy.setText("复制");
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (btnClickCopy != null && !btnClickCopy.isEnabled()) {
            btnClickCopy.setEnabled(true);
            btnClickCopy.setText("复制");
        }
    }

    @Override
    public void setChildView() {
        View root = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cxy_redpacket_share_dlg"), null, false);

        ImageButton imgClose = root.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        imgClose.setOnClickListener(this);

        ImageView imgQrCode = root.findViewById(ResourceUtil.getId(mContext, "img_qr_code"));
        Glide.with(mContext)
                .load(EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_qr_code())
                .into(imgQrCode);
        TextView tvLink = root.findViewById(ResourceUtil.getId(mContext, "tv_link"));
        tvLink.setText(EnvelopesRoleBean.getInstance().getEnvConfigBean().getShare_url());

        btnClickCopy = root.findViewById(ResourceUtil.getId(mContext, "btn_click_copy"));
        btnClickCopy.setOnClickListener(this);

        this.setContentView(root);
    }
}
