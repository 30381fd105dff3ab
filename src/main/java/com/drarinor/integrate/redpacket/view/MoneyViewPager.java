/*
 * A ViewPager whose height follows its current page: each measure pass measures that page at free
 * height, then fixes the pager to that height.
 */
package com.drarinor.integrate.redpacket.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Objects;

public class MoneyViewPager extends ViewPager {
    public MoneyViewPager(@NonNull Context context) {
        super(context);
    }

    public MoneyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int index = getCurrentItem();

        int tempheight = 0;
        // The page view comes from the adapter's instantiateItem for the current index, so an
        // adapter must be set and each page's root must be a LinearLayout.
        LinearLayout view = (LinearLayout) Objects.requireNonNull(getAdapter()).instantiateItem(this, index);
        if (view != null) {
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            tempheight = view.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(tempheight,MeasureSpec.EXACTLY));
    }
}
