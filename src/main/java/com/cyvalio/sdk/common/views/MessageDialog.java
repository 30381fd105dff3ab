/*
 * Shows a message in a ConfirmDialog whose confirm button does nothing but close it.
 */
package com.cyvalio.sdk.common.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvalio.sdk.core.dialog.ConfirmDialog;

/**
 * A message with one button that closes it.
 */
public class MessageDialog extends ConfirmDialog {

    public MessageDialog(Activity activity, String message) {
        super(activity, true, message, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so that it replaces any click listener ConfirmDialog put on the
        // button there.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
