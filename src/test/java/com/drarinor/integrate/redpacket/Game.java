/*
 * Holds the shared steps for the red-packet tests. enter starts the Backend and builds a plain
 * activity. It then sets up the SDK and the WeChat API on that activity, hands over the role's
 * parameters and shows the float button. open taps that button and waits for the popup. The static
 * activity is what find, text, click and clipboard resolve ids and services against, so enter, or
 * a test setting it, must come first. The waiting helpers poll through Stand.await rather than
 * assume that a response has arrived.
 */
package com.drarinor.integrate.redpacket;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.bean.SubmitExtraDataParams;
import com.drarinor.integrate.redpacket.bean.CxyInfoBean;
import com.drarinor.integrate.redpacket.common.HttpActions;
import com.drarinor.integrate.redpacket.view.EnvPopupWindow;
import com.drarinor.integrate.redpacket.view.FloatWindowView;
import com.drarinor.integrate.redpacket.wx.CxyWxApi;
import com.drarinor.integrate.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import support.Stand;

import static org.robolectric.Shadows.shadowOf;

/** The red-packet jobs' common steps: a role in the game, the popup, views by id name, toasts. */
public final class Game {

    /**
     * Set by enter, and also set by hand by tests that build their own activity.
     */
    public static Activity activity;

    /** A role of this game server enters the game (the SDK set up as CXYSDK.initSDK does it). */
    public static void enter(String serverId, String roleId) {
        Stand.up();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKCXY.getInstance().initSDK(activity);
        CxyWxApi.getInstance().register(activity);
        SubmitExtraDataParams role = new SubmitExtraDataParams();
        role.setRoleId(roleId);
        role.setRoleName("张三");
        role.setRoleLevel("12");
        role.setServerId(serverId);
        role.setServerName(serverId + "区");
        // The role parameters go in before the float window is shown, so the popup has a role to
        // display.
        CxyInfoBean.getInstance().setRoleParams(role);
        RedPacketManage.getInstance().showFloatWindow(activity);
    }

    /** Taps the float button and waits for the popup's two pages; hands back its view. */
    public static View open() {
        FloatWindowView floatView = RedPacketManage.getInstance().getFloatWindowView();
        floatView.getChildAt(0).performClick();
        // The person-center page is the one waited for; once it exists, the popup's content is
        // taken as built.
        Stand.await(() -> floatView.getPopupView().getPersonCenterView() != null);
        return floatView.getPopupView().getContentView();
    }

    public static EnvPopupWindow popupWindow() {
        return RedPacketManage.getInstance().getFloatWindowView().getPopupView();
    }

    /** The view of the popup or dialog shown last. */
    public static View top() {
        // Read from the application's shadow, so it finds the latest popup window whichever view
        // opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static <T extends View> T find(View root, String id) {
        // Ids are resolved by name through ResourceUtil against activity, which must already be
        // set.
        return root.findViewById(ResourceUtil.getId(activity, id));
    }

    public static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        // Running the main looper's pending tasks lets any work the click posted finish before the
        // caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    public static void click(View root, String id) {
        click(find(root, id));
    }

    public static CharSequence clipboard() {
        // Only the first item of the primary clip is read, so something must have been copied
        // first.
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).coerceToText(activity);
    }

    public static void toast(String text) {
        Stand.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A call of the role to the red-packet server from elsewhere (another device), waited for. */
    public static void elsewhere(Consumer<HttpActions.UserActionListener> call) {
        // Either outcome sets the flag, so the wait ends whether the server accepted the call or
        // not; the answer itself is ignored.
        AtomicBoolean done = new AtomicBoolean();
        call.accept(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String data) {
                done.set(true);
            }

            @Override
            public void onFailed(String msg) {
                done.set(true);
            }
        });
        // Blocks until the listener has been called, so the server state has changed before the
        // popup acts.
        Stand.await(done::get);
    }
}
