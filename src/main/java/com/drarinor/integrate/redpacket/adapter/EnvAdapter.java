/*
 * Shows a fixed list of prebuilt views as ViewPager pages. instantiateItem attaches the view at a
 * position and destroyItem detaches it, so each view is reused and never rebuilt. The page object
 * is the view itself, which isViewFromObject checks by identity.
 */
package com.drarinor.integrate.redpacket.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the red-packet popup, one view each.
 */
public class EnvAdapter extends PagerAdapter {

    /**
     * Held as passed. The page count follows this list's size.
     */
    private final List<View> mViews;

    public EnvAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        // The view must not already have a parent here, or addView throws IllegalStateException.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
