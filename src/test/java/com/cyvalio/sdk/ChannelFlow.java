/*
 * Test helpers that drive the SDK the way a game would. They build a set-up Robolectric activity,
 * run init, open the login dialog through SdkManager, fill it in and submit it, then wait with
 * Stand.await for the listener or a toast. login chains openLogin, submit and a wait, and returns
 * the UserInfo that SdkManager handed to the listener.
 */
package com.cyvalio.sdk;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.login.views.LoginDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import support.Stand;

/** Shared by the channel's tests: an activity, the login dialog, taps and toasts. */
public final class ChannelFlow {

    private ChannelFlow() {
    }

    /** Remembers the last login handed to the game. */
    public static final class Logins implements LoginListener {
        /**
         * Volatile because the listener may run on another thread while the test thread polls this
         * field through Stand.await.
         */
        public volatile UserInfo user;

        @Override
        public void onSuccess(UserInfo userInfo) {
            user = userInfo;
        }

        @Override
        public void onFailed(String message) {
        }
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A name no earlier test has used. */
    public static String unique(String prefix) {
        // Keeps the last eight decimal digits of the nanosecond clock, e.g. 123456789012 gives the
        // prefix plus 56789012; two calls collide only if their clocks share that remainder.
        return prefix + System.nanoTime() % 100000000L;
    }

    /** Runs the channel's init and waits for its config. */
    public static void init(Activity activity) {
        // A one-element array lets the anonymous listener set a flag that the waiting lambda
        // reads; only onSuccess sets it, and onFailed does nothing.
        final boolean[] inited = new boolean[1];
        SdkManager.getInstance().init(activity, new InitSdkListener() {
            @Override
            public void onSuccess() {
                inited[0] = true;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        Stand.await(() -> inited[0]);
    }

    public static LoginDialog openLogin(Activity activity, Logins logins) {
        SdkManager.getInstance().setLoginListener(logins);
        SdkManager.getInstance().login(activity);
        // Relies on login having shown its dialog before returning; the cast fails if the latest
        // dialog is of another type.
        return (LoginDialog) ShadowDialog.getLatestDialog();
    }

    public static void submit(LoginDialog dialog, String account, String password) {
        dialog.accountEdit.setText(account);
        dialog.passwordEdit.setText(password);
        dialog.loginButton.performClick();
    }

    public static UserInfo login(Activity activity, String account, String password) {
        final Logins logins = new Logins();
        submit(openLogin(activity, logins), account, password);
        // Waits until the listener has a user, so a refused login keeps this wait going.
        Stand.await(() -> logins.user != null);
        return logins.user;
    }

    /** A tap a while after the last one, so that ClickGuard lets it through. */
    public static void tap(View view) {
        // Moves Robolectric's clock one second forward before the click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    public static void awaitToast(String text) {
        Stand.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resets the toast record so that a later awaitToast cannot match this same toast again.
        ShadowToast.reset();
    }
}
