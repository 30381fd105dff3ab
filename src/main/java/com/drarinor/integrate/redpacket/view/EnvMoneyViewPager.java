/*
 * A ViewPager whose height follows the page currently shown, rather than the tallest page or the
 * parent. onMeasure gets the current page from the adapter and measures it at the parent's width
 * with no height limit. It then measures itself with exactly that height.
 */
package com.drarinor.integrate.redpacket.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Objects;

public class EnvMoneyViewPager extends ViewPager {

    public EnvMoneyViewPager(@NonNull Context context) {
        super(context);
    }

    public EnvMoneyViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays 0 when no page view is obtained. Otherwise, a page measuring 480 px makes the
        // pager exactly 480 px tall.
        int height = 0;
        //只取当前页面的高度
        View view;
        int current = getCurrentItem();
        // The cast requires every page to be a LinearLayout, and requireNonNull throws if no
        // adapter is set yet.
        view = ((LinearLayout) Objects.requireNonNull(getAdapter()).instantiateItem(this, current));
        //确保需要加载页面  
        if (view != null) {
            //宽度沿用父级的规则，高度不限，由页面自身决定
            int hSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, hSpec);

            // 获取子孩子的高,重点是LinearLayout，注意不要写成RelativeLayout
            height = view.getMeasuredHeight();
        }
        // 这里的EXACTLY模式很重要，因为相当于父View没有了提要求的权力了，将绝对权限交给子孩子，让父类无法干涉

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
