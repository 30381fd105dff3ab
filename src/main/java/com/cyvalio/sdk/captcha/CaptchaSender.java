/*
 * Requests a verification code through AccountService on a worker thread and drives the send
 * button around the request. The button is off while the request waits. On success it stays off
 * for a 60-second countdown that shows the seconds left; on failure it comes back on at once and a
 * toast shows why. The original label is saved first so the countdown can put it back.
 */
package com.cyvalio.sdk.captcha;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.utils.StringLookup;
import com.cyvalio.sdk.login.LoginController;

/**
 * Asks the server to send a code to a phone, and keeps the send button off while it counts down
 * 60 seconds; a refused or failed request shows why and gives the button back at once.
 */
public class CaptchaSender {
    private static final int COUNTDOWN_SECONDS = 60;

    public void send(final Activity activity, final String account, final String phone, final String purpose,
                     final Button button) {
        // Captured before any change, since onTick overwrites the text every second.
        final CharSequence label = button.getText();
        // Disabled before the request so that taps made while it is waiting do not send a second
        // one.
        button.setEnabled(false);
        new RequestTask<BaseResponse>() {
            @Override
            public BaseResponse request() {
                return AccountService.getInstance(activity).sendCaptcha(account, phone, purpose);
            }

            @Override
            public void onResult(BaseResponse response) {
                if (response != null && response.code == 0) {
                    countDown(activity, button, label);
                    return;
                }
                // A null response means the server was unreachable and the network error text is
                // shown; otherwise the server's own message is shown.
                button.setEnabled(true);
                LoginController.getInstance().showToastMsg(response != null ? response.message
                        : StringLookup.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error")));
            }

            // Naming the activity makes RequestTask skip onResult once that screen is finishing,
            // so its button is not touched.
            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
    }

    private void countDown(final Activity activity, final Button button, final CharSequence label) {
        final String format = StringLookup.getString(activity, ResUtil.getStringId(activity, "mqaw_captcha_countdown"));
        new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so the first tick shows 60 rather than 59: 59,998 ms gives (59,998 +
                // 999) / 1000 = 60.
                button.setText(String.format(format, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                button.setText(label);
                button.setEnabled(true);
            }
        }.start();
    }
}
