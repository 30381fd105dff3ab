/*
 * An EditText with the two standard constructors, one for code and one for layouts; addTextWatcher
 * only passes the watcher on to addTextChangedListener, so watchers accumulate.
 */
package com.cyvalio.sdk.mui.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The channel's edit box.
 */
public class MqawEditText extends EditText {

    public MqawEditText(Context context) {
        super(context);
    }

    public MqawEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTextWatcher(TextWatcher watcher) {
        addTextChangedListener(watcher);
    }
}
