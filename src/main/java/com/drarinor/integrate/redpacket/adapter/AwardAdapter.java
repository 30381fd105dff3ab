/*
 * Builds the award pages of the red-packet popup from a list of AwardConfigBean and hands claim
 * clicks to an OnItemClickListener. instantiateItem creates a page on first request and keeps it
 * in pages by position. destroyItem only detaches a page, so a later request reattaches the same
 * view. bindPage fills a page and is used both on first creation and by notifyDataSetChanged.
 */
package com.drarinor.integrate.redpacket.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinor.integrate.redpacket.bean.AwardConfigBean;
import com.drarinor.integrate.redpacket.bean.RedPacketConfig;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.ArrayList;

/**
 * One page per award config: a LinearLayout with a row per red packet. Each page is made once and
 * handed out again, since MoneyViewPager asks for the current page on every measure;
 * notifyDataSetChanged rebinds the pages made so far. The claim button of a row carries the red
 * packet id as its tag and is enabled only for status 1.
 */
public class AwardAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(Button button);
    }

    private final Context mContext;
    private ArrayList<AwardConfigBean> awardConfigBeans;
    private final OnItemClickListener onItemClickListener;
    /**
     * Keyed by position. Entries are never removed, so pages outlive destroyItem and keep their
     * rows.
     */
    private final SparseArray<LinearLayout> pages = new SparseArray<>();

    public AwardAdapter(Context context, ArrayList<AwardConfigBean> awardConfigBeans, OnItemClickListener listener) {
        mContext = context;
        this.awardConfigBeans = awardConfigBeans;
        onItemClickListener = listener;
    }

    /**
     * Replacing the list alone changes nothing on screen until notifyDataSetChanged rebinds the
     * cached pages.
     */
    public void setAwardConfigBeans(ArrayList<AwardConfigBean> awardConfigBeans) {
        this.awardConfigBeans = awardConfigBeans;
    }

    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < pages.size(); i++) {
            // Rebinds first, so by the time super makes the ViewPager query the adapter again, the
            // existing pages already show the new data.
            bindPage(pages.valueAt(i), pages.keyAt(i));
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the list directly, so it must not be null.
        return awardConfigBeans.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = pages.get(position);
        if (page == null) {
            page = new LinearLayout(mContext);
            page.setOrientation(LinearLayout.VERTICAL);
            pages.put(position, page);
            bindPage(page, position);
        }
        // A cached page may still be in the container, and adding a view that already has a parent
        // throws IllegalStateException.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches; the page stays in pages for reuse.
        container.removeView((View) object);
    }

    private void bindPage(LinearLayout page, int position) {
        // Clears old rows so a rebind does not append duplicates.
        page.removeAllViews();
        for (RedPacketConfig r : awardConfigBeans.get(position).getRedPacketConfigs()) {
            // Inflated against page without attaching, so the row gets LinearLayout params; it is
            // added at the end of the loop.
            View row = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cxy_redpacket_award_item"), page, false);
            ((TextView) row.findViewById(ResourceUtil.getId(mContext, "tv_award_name"))).setText(r.getName());
            ((TextView) row.findViewById(ResourceUtil.getId(mContext, "tv_award_money")))
                    .setText(RedPacketUtils.fen2yuan(r.getMoney()) + "元");
            TextView tvCountDown = row.findViewById(ResourceUtil.getId(mContext, "tv_award_count_down"));
            // Only status 1 rows show the remaining time from RedPacketUtils.calculateRemainTime;
            // every other status leaves it blank.
            tvCountDown.setText(r.getStatus() == 1 ? RedPacketUtils.calculateRemainTime(r.getCountDown()) : "");
            Button button = row.findViewById(ResourceUtil.getId(mContext, "btn_award_receive"));
            // Statuses 1, 2 and 3 each get their own label. Any other value, including 0, gets the
            // fourth label.
            button.setText(r.getStatus() == 1 ? "领取" : r.getStatus() == 2 ? "已领取" : r.getStatus() == 3 ? "已结束" : "未达成");
            button.setEnabled(r.getStatus() == 1);
            // The listener receives the button itself and reads the red packet id from this tag.
            button.setTag(r.getRed_packet_id());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick((Button) v);
                }
            });
            page.addView(row);
        }
    }
}
