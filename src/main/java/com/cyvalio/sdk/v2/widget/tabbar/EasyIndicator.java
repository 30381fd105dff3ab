/*
 * setTabTitles rebuilds the row from an array of titles, one equal-width TextView per title, with
 * the first tab selected. A tap updates selection across all children and then calls the listener,
 * if one is set. The listener is read at tap time, so it may be set before or after the titles.
 */
package com.cyvalio.sdk.v2.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per title; the tapped tab is marked selected and told to the listener.
 */
public class EasyIndicator extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(String title, int position);
    }

    private OnTabClickListener listener;

    public EasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTitles(String[] titles) {
        // Clearing first lets the titles be replaced by a later call; positions then restart from
        // 0.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final String title = titles[i];
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            // The color is a color state list found by the name mqaw_step_text, so selected and
            // unselected tabs can show different colors.
            tab.setTextColor(getResources().getColorStateList(
                    getResources().getIdentifier("mqaw_step_text", "color", getContext().getPackageName())));
            tab.setSelected(i == 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting by index over every child keeps exactly one tab selected, e.g.
                    // tapping position 2 of 3 deselects positions 0 and 1.
                    for (int j = 0; j < getChildCount(); j++) {
                        getChildAt(j).setSelected(j == position);
                    }
                    if (listener != null) {
                        listener.onTabClick(title, position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
