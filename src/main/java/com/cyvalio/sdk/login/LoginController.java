/*
 * A process-wide singleton that holds the activity and the open dialogs and switches among them.
 * toLogin shows the login dialog and closes any password dialog. The password dialogs hide the
 * login dialog but keep it, so toLogin shows the same one again. onLoginSuccess drops it and calls
 * the listener. Dialog and toast work goes through onUiThread, which does nothing until
 * setActivity has given an activity.
 */
package com.cyvalio.sdk.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.login.views.FindPasswordDialog;
import com.cyvalio.sdk.login.views.LoginDialog;
import com.cyvalio.sdk.login.views.ResetPasswordDialog;

/**
 * Leads the channel's login screens on the activity SdkManager hands in: the login dialog, and
 * from its links the reset-password and find-password dialogs, each of which goes back to it. The
 * waiting dialog and the toasts may be asked for from any thread.
 */
public class LoginController {
    /**
     * Created lazily by getInstance and kept for the process, together with its activity and
     * dialogs.
     */
    private static LoginController instance;

    private Activity activity;
    private LoginListener loginListener;
    private LoginDialog loginDialog;
    private Dialog passwordDialog;
    private Dialog waitingDialog;

    public static synchronized LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /** The activity the channel's dialogs are shown on. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /** Shows the login dialog, closing a password dialog that is still open. */
    public void toLogin() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss(passwordDialog);
                passwordDialog = null;
                // Built anew when none is kept or when the activity has changed since; otherwise
                // the kept dialog, with what was typed in it, is shown again.
                if (loginDialog == null || loginDialog.getOwnerActivity() != activity) {
                    loginDialog = new LoginDialog(activity);
                }
                loginDialog.show();
            }
        });
    }

    /** Back from a password dialog to the login dialog. */
    public void goBack() {
        toLogin();
    }

    public void toResetPassword() {
        // A new dialog each time, so a password dialog always starts empty.
        showPasswordDialog(new ResetPasswordDialog(activity));
    }

    /** The find-password dialog; its step buttons flip between its two steps. */
    public void toFindPassword() {
        final FindPasswordDialog dialog = new FindPasswordDialog(activity);
        showPasswordDialog(dialog);
        // Step 1's button goes back and step 2's goes forward, so the two buttons switch the
        // dialog between its steps.
        dialog.getStep1Button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.previousStep();
            }
        });
        dialog.getStep2Button().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.nextStep();
            }
        });
    }

    private void showPasswordDialog(Dialog dialog) {
        // Only hidden: loginDialog stays set so that toLogin can show it again.
        dismiss(loginDialog);
        passwordDialog = dialog;
        dialog.show();
    }

    /** A good login: closes the login dialog and hands the account to the login listener. */
    public void onLoginSuccess(String userId, String token) {
        // Dropped after success so the next toLogin builds a fresh, empty dialog.
        dismiss(loginDialog);
        loginDialog = null;
        // With no listener set, the login still counts and stays stored; only the notice is
        // skipped.
        if (loginListener != null) {
            loginListener.onSuccess(new com.cyvalio.sdk.entity.UserInfo(userId, token));
        }
    }

    public void showWaitingDialog() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // At most one dialog: a request while it shows changes nothing, and one cancel
                // closes it however many requests showed it.
                if (waitingDialog == null || !waitingDialog.isShowing()) {
                    waitingDialog = new Dialog(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
                    waitingDialog.setContentView(new ProgressBar(activity));
                    // Not cancelable, so the user cannot close it; only cancelWaitingDialog or
                    // dismissAll does.
                    waitingDialog.setCancelable(false);
                    waitingDialog.show();
                }
            }
        });
    }

    public void cancelWaitingDialog() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss(waitingDialog);
                waitingDialog = null;
            }
        });
    }

    public void showToastMsg(final String message) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Closes every channel dialog, when the game exits or the activity ends. */
    public void dismissAll() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss(loginDialog);
                dismiss(passwordDialog);
                dismiss(waitingDialog);
                loginDialog = null;
                passwordDialog = null;
                waitingDialog = null;
            }
        });
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Runs now on the UI thread, else posts to it; nothing while no activity is kept. */
    private void onUiThread(Runnable runnable) {
        // With no activity yet, every dialog and toast request is dropped without a word.
        if (activity == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // Posted work runs later on the main thread, after the caller has returned.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
