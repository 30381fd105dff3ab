/*
 * Shows each received activation code as a row with its code, a reward summary, an optional "more"
 * link and a copy button. onBindViewHolder points both controls at this adapter's one onClick. The
 * link is tagged with an AdapterTag holding the row's award TextView and position, and the button
 * is tagged with the position. onClick passes each tap to the OnActivationClick listener set
 * through setOnClick, then changes the row itself: the link expands the summary and the button
 * switches to its copied state. With no listener set, taps do nothing at all.
 */
package com.drarinor.integrate.redpacket.activationcode;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarinor.integrate.redpacket.bean.ActivationCodeBean;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.List;

/**
 * 激活码和激活码记录的适配器
 */
public class ActivationAdapter extends RecyclerView.Adapter<ActivationAdapter.MyViewHolder>
        implements View.OnClickListener {
    /**
     * Kept by reference as passed in; every position given to the listener indexes this list.
     */
    private List<ActivationCodeBean> activationCodeBeanList;
    private Context mContext;
    private OnActivationClick onActivationClick;

    public ActivationAdapter(Context context, List<ActivationCodeBean> list) {
        mContext = context;
        activationCodeBeanList = list;
    }

    public void setOnClick(OnActivationClick listener) {
        onActivationClick = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int id = ResourceUtil.getLayoutId(parent.getContext(), "cxy_activation_code_item");
        View view = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);

        return new MyViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        ActivationCodeBean bean = activationCodeBeanList.get(position);
        // Cleared on every bind so a recycled row never keeps text from an earlier item.
        holder.tvState.setText("");
        holder.tvActivationCode.setText(bean.getCode());

        final String awardStr = bean.getBriefDescription();
        holder.tvMore.setOnClickListener(this);
        // The tag carries the award TextView so onClick can expand the text in this same row
        // without looking up the holder.
        AdapterTag adapterTag = new AdapterTag(holder.tvAward, position);
        holder.tvMore.setTag(adapterTag);
        // A brief description containing "..." counts as truncated and shows the link. Without it,
        // the link is hidden.
        if (!bean.getBriefDescription().contains("...")) {
            holder.tvMore.setVisibility(View.GONE);
        } else {
            holder.tvMore.setVisibility(View.VISIBLE);
        }
        holder.tvAward.setText(awardStr);

        holder.btnCopy.setOnClickListener(this);
        holder.btnCopy.setTag(position);
        // The label is reset before triggerEnable runs, so a recycled row that showed the copied
        // state becomes enabled again.
        holder.btnCopy.setText("复制");
        triggerEnable(holder.btnCopy);
    }

    @Override
    public int getItemCount() {
        return activationCodeBeanList.size();
    }

    @Override
    public void onClick(View v) {
        // The listener check comes first, so without a listener the summary is not expanded
        // either. The callback fires before the row replaces the brief text with the full
        // description and hides the link, which stays hidden until the row is bound again.
        if (v.getId() == ResourceUtil.getId(mContext, "cxy_tv_activation_more") && onActivationClick != null) {
            AdapterTag adapterTag = (AdapterTag) v.getTag();
            onActivationClick.onClick(ActivationClickType.TYPE_MORE, adapterTag.getPosition());

            int position = adapterTag.getPosition();
            ActivationCodeBean bean = activationCodeBeanList.get(position);
            String desc = bean.getDescription();
            adapterTag.getTextView().setText(desc);
            v.setVisibility(View.GONE);
        }

        if (v.getId() == ResourceUtil.getId(mContext, "cxy_activation_btn_copy") && onActivationClick != null) {
            // The tag is the Integer position stored in onBindViewHolder, unboxed by the cast.
            onActivationClick.onClick(ActivationClickType.TYPE_COPY, (int) v.getTag());
            // Once the label has changed, triggerEnable finds it no longer equals the copy label
            // and leaves the button disabled until the row is rebound.
            v.setEnabled(false);
            ((Button) v).setText("已复制");
            triggerEnable((Button) v);
        }
    }

    /**
     * Enables the button only while its text equals the copy label set in onBindViewHolder. The
     * fresh label gives enabled, and the label set after copying gives disabled. A null button is
     * ignored.
     */
    private void triggerEnable(Button btn) {
        if (btn == null) {
            return;
        }
        final String copy = "复制";
        btn.setEnabled(TextUtils.equals(copy, btn.getText().toString()));
    }

    /**
     * Looks up each child view once by resource name through ResourceUtil; the adapter only ever
     * clears tvState.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvActivationCode;
        public TextView tvState;
        public TextView tvAward;
        public TextView tvMore;
        public Button btnCopy;

        public MyViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            tvActivationCode = itemView.findViewById(ResourceUtil.getId(context, "cxy_tv_activation_code"));
            tvState = itemView.findViewById(ResourceUtil.getId(context, "cxy_activation_state"));
            tvAward = itemView.findViewById(ResourceUtil.getId(context, "cxy_tv_activation_award"));
            tvMore = itemView.findViewById(ResourceUtil.getId(context, "cxy_tv_activation_more"));
            btnCopy = itemView.findViewById(ResourceUtil.getId(context, "cxy_activation_btn_copy"));
        }
    }
}
