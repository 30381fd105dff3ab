/*
 * RecyclerView adapter for the wallet details: each RedPacketLog becomes one row of four texts and
 * a divider that the last row hides. It reads the list it was given directly, so rows follow
 * changes to that list only after a notify call. The layout and ids are resolved by name through
 * ResourceUtil with mContext.
 */
package com.drarinor.integrate.redpacket.dlg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarinor.integrate.redpacket.bean.RedPacketLog;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.List;

/**
 * @Theme: 钱包记录适配器
 */
public class WalletDetailsAdapter extends RecyclerView.Adapter<WalletDetailsAdapter.MyViewHolder> {

    /**
     * Used only for ResourceUtil lookups; inflation uses the parent's context.
     */
    private Context mContext;
    /**
     * This holds the caller's list object itself, not a copy.
     */
    private List<RedPacketLog> mRedPacketLogList;

    /**
     * redPacketLogList must be non-null, because getItemCount calls size() on it.
     */
    public WalletDetailsAdapter(List<RedPacketLog> redPacketLogList, Context context) {
        this.mRedPacketLogList = redPacketLogList;
        this.mContext = context;
    }

    /**
     * Replaces the list and redraws all rows, since no finer change is known.
     */
    public void setRedPacketLogList(List<RedPacketLog> redPacketLogList) {
        // Rebinding every row also keeps the dividers correct: when rows are added, the row that
        // used to be last must show its divider again.
        this.mRedPacketLogList = redPacketLogList;
        notifyDataSetChanged();
    }

    @Override
    public WalletDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached, because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(mContext, "cxy_redpacket_wallet_details_item"), parent, false);
        // The holder looks up its views once, so binding needs no findViewById calls.
        return new MyViewHolder(itemView);
    }

    /**
     * With three logs, positions 0 and 1 show the divider and position 2 hides it; with one log,
     * that only row hides it.
     */
    @Override
    public void onBindViewHolder(WalletDetailsAdapter.MyViewHolder holder, int position) {
        // 钱包记录标题
        holder.tvTitle.setText(mRedPacketLogList.get(position).getTitle());
        // 钱包记录时间
        holder.tvDateTime.setText(mRedPacketLogList.get(position).getCreate_time());
        // 钱包记录金额
        holder.tvMoney.setText(mRedPacketLogList.get(position).getMoney());
        // 钱包记录状态
        holder.tvStatus.setText(mRedPacketLogList.get(position).getStatus());

        //最后一行隐藏分割线，其余行显示
        if (position == mRedPacketLogList.size() - 1) {
            // INVISIBLE, not GONE, keeps the divider's space, so the last row has the same height
            // as the others.
            holder.imgDivider.setVisibility(View.INVISIBLE);
        } else {
            // Holders are recycled, so one that was used for the last row must have its divider
            // shown again.
            holder.imgDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Zero logs give zero rows, and onBindViewHolder is then never called.
        return mRedPacketLogList.size();
    }

    /**
     * An inner, non-static class, so it can reach mContext for the id lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDateTime, tvMoney, tvStatus;
        ImageView imgDivider;

        MyViewHolder(View view) {
            super(view);
            // Ids are resolved by name each time a holder is created.
            tvTitle = view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_title"));
            tvDateTime = view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_date_time"));
            tvMoney = view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_money"));
            tvStatus = view.findViewById(ResourceUtil.getId(mContext, "tv_wallet_details_status"));
            imgDivider = view.findViewById(ResourceUtil.getId(mContext, "wallet_divider"));
        }
    }
}
