/*
 * Shows a message in the login dialog's style with a single confirm button. The caller's listener
 * receives the tap, and nothing in the dialog closes it, so the listener decides whether to
 * dismiss.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.ResUtil;

/**
 * A message with one confirm button, whose tap goes to the given listener.
 */
public class ConfirmDialog extends Dialog {
    private final Activity activity;
    private final String message;
    private final View.OnClickListener onConfirm;
    public Button confirmButton;

    public ConfirmDialog(Activity activity, boolean cancelable, String message, View.OnClickListener onConfirm) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        this.message = message;
        this.onConfirm = onConfirm;
        // One flag governs both the back key and a touch outside, so a non-cancelable dialog
        // closes only through code.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(activity, "mqaw_confirm_dialog"));
        ((TextView) findViewById(ResUtil.getId(activity, "mqaw_confirm_message"))).setText(message);
        // Public, but set only in onCreate, so it stays null until the dialog is first shown.
        confirmButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_confirm_ok"));
        confirmButton.setOnClickListener(onConfirm);
    }
}
