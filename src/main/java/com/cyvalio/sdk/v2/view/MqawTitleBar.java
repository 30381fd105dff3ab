/*
 * A LinearLayout that layouts inflate as a screen's title bar. Its methods find their own child
 * views by resource name through ResUtil at each call, so they work only once the layout's
 * children are present.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * The title bar of the user center's screens, as their layouts hold it: a back (mqaw_title_back,
 * which BaseDialog and BaseFragment wire), the title (mqaw_title_text) and a close icon
 * (mqaw_title_close).
 */
public class MqawTitleBar extends LinearLayout {

    public MqawTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(ResUtil.getId(getContext(), "mqaw_title_text"))).setText(title);
    }

    public void hideCloseIcon() {
        // GONE rather than INVISIBLE, so the icon also gives up its space in the row.
        findViewById(ResUtil.getId(getContext(), "mqaw_title_close")).setVisibility(View.GONE);
    }
}
