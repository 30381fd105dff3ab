/*
 * An immutable pair set as a view tag, so a click handler can get the row's award TextView and its
 * position from the clicked view alone.
 */
package com.drarinor.integrate.redpacket.activationcode;

import android.widget.TextView;

/**
 * The tag of a row's "more" link: the row's award text and its position.
 */
public class AdapterTag {

    private final TextView textView;
    private final int position;

    public AdapterTag(TextView textView, int position) {
        this.textView = textView;
        this.position = position;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getPosition() {
        return position;
    }
}
