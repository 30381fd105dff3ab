/*
 * Gives user-center dialogs a shared base, built with the mqaw_login_dialog style. Subclasses
 * attach listener to their views to receive view ids in onClicks. getResId and getString resolve
 * code-style names by keeping only the text after the last dot.
 */
package com.cyvalio.sdk.v2.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * A dialog of the user center: its views' clicks go through listener to onClicks(view id), and
 * its resources are named the way code names them ("R.id.x", "R.string.x"). The back of its
 * title bar (mqaw_title_back), where its layout has one, closes it.
 */
public abstract class BaseDialog extends Dialog {

    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClicks(view.getId());
        }
    };

    public BaseDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looked up in onStart, after the subclass has set its content. A layout without this view
        // gives null and is left alone.
        View back = findViewById(getResId("R.id.mqaw_title_back"));
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    public abstract void onClicks(int viewId);

    public int getResId(String name) {
        // "R.id.mqaw_title_back" becomes "mqaw_title_back"; a name with no dot is used whole.
        return ResUtil.getId(getContext(), name.substring(name.lastIndexOf('.') + 1));
    }

    public String getString(String name) {
        return getContext().getString(ResUtil.getStringId(getContext(), name.substring(name.lastIndexOf('.') + 1)));
    }
}
