/*
 * Placeholder adapter that shows one full-size row with a centered message, used when there is
 * nothing to list; it holds no data.
 */
package com.drarinor.integrate.redpacket.activationcode;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 空界面
 */
public class EmptyAdapter extends RecyclerView.Adapter<EmptyAdapter.EmptyViewHolder> {


    @NonNull
    @Override
    public EmptyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is a bare TextView built in code with no layout resource; EmptyViewHolder casts
        // itemView back to it.
        TextView textView = new TextView(parent.getContext());
        return new EmptyViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull EmptyViewHolder holder, int position) {
        // MATCH_PARENT in both directions lets the message center in the whole list area;
        // setTextSize(float) treats 20 as sp.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.textView.setLayoutParams(layoutParams);
        holder.textView.setGravity(Gravity.CENTER);
        holder.textView.setText("您还没有兑换过激活码");
        holder.textView.setTextSize(20);
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, whatever the data.
        return 1;
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
