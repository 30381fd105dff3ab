/*
 * Wraps a plain EditText, created in code, inside a FrameLayout, so screens talk to the wrapper
 * rather than to the box. The constructor copies hint and inputType from the layout's attributes.
 * The methods pass text, input type, filters and listeners through to the inner box, turning
 * Android's watcher and focus callbacks into the narrower interfaces declared here.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * An edit box of the user center's screens: it hands its text out as a String and tells its own
 * listeners of edits and of focus. The layout's android:hint and android:inputType go to the box.
 */
public class QGEditText extends FrameLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public interface TextChangedListener {
        void afterTextChanged(Editable s);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private final EditText editText;

    public QGEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        // An absent hint reads as resource id 0 and is skipped, so only a hint given as a resource
        // reference is applied; attrs must be non-null, so layouts are the only source.
        int hint = attrs.getAttributeResourceValue(ANDROID, "hint", 0);
        if (hint != 0) {
            editText.setHint(hint);
        }
        // With no android:inputType in the layout, the box falls back to plain text input.
        editText.setInputType(attrs.getAttributeIntValue(ANDROID, "inputType", InputType.TYPE_CLASS_TEXT));
        // MATCH_PARENT width lets the inner box fill the wrapper; its height follows its content.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void addTextChangedListener(final TextChangedListener listener) {
        // Each call adds another watcher. beforeTextChanged has no counterpart in
        // TextChangedListener, so it is dropped.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.afterTextChanged(s);
            }
        });
    }

    public void addFocusChangeListener(final OnFocusChangeListener listener) {
        // The box keeps only one focus listener, so a later call replaces the earlier one, unlike
        // text listeners, which accumulate.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                listener.onFocusChange(hasFocus);
            }
        });
    }
}
