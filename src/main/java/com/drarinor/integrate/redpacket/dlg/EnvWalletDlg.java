/*
 * Shows a popup listing the wallet log entries held in the EnvelopesRoleBean config. setChildView
 * builds the layout and a vertical RecyclerView but attaches no data. Each show method reads the
 * current red_packet_log list, creates the WalletDetailsAdapter on the first showing and passes
 * later lists to that same adapter, then sets it on the list. setChildView must therefore run
 * before either show method, or recyclerView is still null.
 */
package com.drarinor.integrate.redpacket.dlg;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.bean.RedPacketLog;
import com.drarinor.integrate.redpacket.common.dlg.EnvBaseDlg;
import com.drarinor.integrate.redpacket.common.rect.DlgRect;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.List;

/**
 * 钱包明细  dialog
 */
public class EnvWalletDlg extends EnvBaseDlg implements View.OnClickListener {

    /**
     * Created on the first showing and reused afterwards.
     */
    private WalletDetailsAdapter adapter;
    private RecyclerView recyclerView;

    public EnvWalletDlg(Context context, DlgRect dlgRect) {
        super(context, dlgRect);
    }

    @Override
    public void setChildView() {
        View root = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cxy_redpacket_wallet_detail_dlg"), null, false);

        ImageButton imgClose = root.findViewById(ResourceUtil.getId(mContext, "img_env_close"));
        imgClose.setOnClickListener(this);
        recyclerView = root.findViewById(ResourceUtil.getId(mContext, "cxy_env_recycler_view"));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relaying out itself when the data changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        this.setContentView(root);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        List<RedPacketLog> redPacketLogList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getRed_packet_log();
        if (adapter == null) {
            adapter = new WalletDetailsAdapter(redPacketLogList, mContext);
        } else {
            // Both show methods repeat this same refresh, so a change here should be made in both.
            adapter.setRedPacketLogList(redPacketLogList);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        List<RedPacketLog> redPacketLogList = EnvelopesRoleBean.getInstance().getEnvConfigBean().getRed_packet_log();
        if (adapter == null) {
            adapter = new WalletDetailsAdapter(redPacketLogList, mContext);
        } else {
            adapter.setRedPacketLogList(redPacketLogList);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so any click that reaches here closes the
        // popup.
        dismiss();
    }
}
