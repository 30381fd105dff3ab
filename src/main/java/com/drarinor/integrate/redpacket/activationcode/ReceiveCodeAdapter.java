/*
 * Lists the activation codes the user can exchange, followed by a footer row showing the rule
 * text. Positions below getContentItemCount are content rows bound from the bean list, and the
 * mBottomCount positions after them are footer rows. isBottomView applies the same test so a grid
 * can size the footer. Each content row shows the cost, a reward summary with an optional "more"
 * link, and an exchange button that is enabled only when the balance passed to the constructor
 * covers the cost. Taps go to this adapter's onClick and are passed to the OnActivationClick
 * listener.
 */
package com.drarinor.integrate.redpacket.activationcode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarinor.integrate.redpacket.bean.ActivationCodeBean;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.List;
import java.util.Locale;

/**
 * 兑换激活码的适配器，包含每个激活码item和底部的规则说明两个部分
 */
public class ReceiveCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * View-type values returned by getItemViewType and tested in onCreateViewHolder.
     */
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;

    private List<ActivationCodeBean> activationCodeBeanList;
    private Context mContext;
    private OnActivationClick onActivationClick;
    /**
     * Balance snapshot taken at construction; a changed balance takes effect only through a new
     * adapter.
     */
    private int userMoney;
    private String strRule;

    /**
     * Number of footer rows after the content, fixed at 1. At 0, no position counts as footer and
     * getItemCount equals the list size.
     */
    private int mBottomCount = 1;

    public ReceiveCodeAdapter(Context context, List<ActivationCodeBean> list, int money, String rule) {
        mContext = context;
        activationCodeBeanList = list;
        userMoney = money;
        strRule = rule;
    }

    public void setOnActivationClick(OnActivationClick onActivationClick) {
        this.onActivationClick = onActivationClick;
    }

    public int getContentItemCount() {
        return activationCodeBeanList.size();
    }

    /**
     * With 3 codes, positions 0 to 2 give false and position 3 gives true.
     */
    public boolean isBottomView(int position) {
        return mBottomCount != 0 && (position >= getContentItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        // Same test as isBottomView; with 3 codes and one footer, position 3 maps to
        // ITEM_TYPE_BOTTOM.
        if (mBottomCount != 0 && position >= dataItemCount) {
            //底部view
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CONTENT) {
            int id = ResourceUtil.getLayoutId(parent.getContext(), "cxy_activation_code_receive_item");
            View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new ContentViewHolder(view, parent.getContext());
        } else {
            int id = ResourceUtil.getLayoutId(parent.getContext(), "cxy_activation_code_rule");
            // The rule layout's root must be a TextView, since it is cast directly.
            TextView textView =  (TextView) LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
            return new BottomViewHolder(textView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class rather than view type; onCreateViewHolder maps the two one to
        // one.
        if (holder instanceof ContentViewHolder) {
            ActivationCodeBean bean = activationCodeBeanList.get(position);
            // The getMoneyYuan text is shown with a currency suffix appended.
            String cost = String.format(Locale.CHINA, "%s元", bean.getMoneyYuan());
            ContentViewHolder vh = (ContentViewHolder)holder;
            vh.tvCost.setText(cost);

            String awardStr = bean.getBriefDescription();
            vh.tvAward.setText(awardStr);
            vh.tvMore.setOnClickListener(this);
            AdapterTag adapterTag = new AdapterTag(vh.tvAward, position);
            vh.tvMore.setTag(adapterTag);
            // A brief description containing "..." shows the expand link; otherwise the link is
            // hidden.
            vh.tvMore.setVisibility(bean.getBriefDescription().contains("...") ? View.VISIBLE : View.GONE);

            vh.btnReceive.setOnClickListener(this);
            vh.btnReceive.setText("兑换");
            vh.btnReceive.setTag(position);
            // A balance of 500 and a cost of 600 disable the button; a cost equal to the balance
            // still enables it.
            vh.btnReceive.setEnabled(userMoney >= bean.getMoney());
        } else {
            BottomViewHolder vh = (BottomViewHolder) holder;
            vh.textView.setText(strRule);
        }
    }

    @Override
    public int getItemCount() {
        return activationCodeBeanList.size() + mBottomCount;
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing happens, the expansion included. Otherwise the row swaps in
        // the full description and hides the link until it is rebound.
        if (v.getId() == ResourceUtil.getId(mContext, "cxy_tv_activation_more") && onActivationClick != null) {
            AdapterTag adapterTag = (AdapterTag) v.getTag();
            onActivationClick.onClick(ActivationClickType.TYPE_MORE, adapterTag.getPosition());

            int position = adapterTag.getPosition();
            ActivationCodeBean bean = activationCodeBeanList.get(position);
            String desc = bean.getDescription();
            adapterTag.getTextView().setText(desc);
            v.setVisibility(View.GONE);
        }

        // Only passes the tagged position on; confirming and sending the exchange are left to the
        // listener.
        if (v.getId() == ResourceUtil.getId(mContext, "cxy_activation_btn_receive") && onActivationClick != null) {
            onActivationClick.onClick(ActivationClickType.TYPE_RECEIVE, (int) v.getTag());
        }
    }

    /**
     * Holds the content row's views, looked up by resource name.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCost;
        public TextView tvAward;
        public TextView tvMore;
        public Button btnReceive;

        public ContentViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            tvCost = itemView.findViewById(ResourceUtil.getId(context, "cxy_tv_activation_cost"));
            tvAward = itemView.findViewById(ResourceUtil.getId(context, "cxy_tv_activation_award"));
            tvMore = itemView.findViewById(ResourceUtil.getId(context, "cxy_tv_activation_more"));
            btnReceive = itemView.findViewById(ResourceUtil.getId(context, "cxy_activation_btn_receive"));
        }
    }

    /**
     * Wraps the inflated rule TextView directly as the item view.
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public BottomViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
