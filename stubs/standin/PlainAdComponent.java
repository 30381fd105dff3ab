/*
 * Ad stand-in: the ad network's SDK is not part of this project. This plain component, named by the
 * config key adComponent, shows each ad as a plain coloured view or dialog and reports the callbacks:
 * a banner bar at the bottom of the screen (a tap is a click; the next banner replaces it), a video
 * dialog that "plays" for PLAY_MS and then completes and closes (back closes it early), an
 * interstitial dialog (a tap is a click, back closes it).
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarinor.integrate.api.IAdComponent;
import com.drarinor.integrate.callback.CxyAdInitCallback;
import com.drarinor.integrate.callback.CxyBannerAdCallback;
import com.drarinor.integrate.callback.CxyInsertAdCallback;
import com.drarinor.integrate.callback.CxyVideoAdCallback;
import com.drarinor.integrate.util.ConstantUtil;

public class PlainAdComponent implements IAdComponent {

    public static final long PLAY_MS = 3000;

    private TextView banner;
    private CxyBannerAdCallback bannerCallback;

    @Override
    public void init(Activity activity, CxyAdInitCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void showBannerAd(Activity activity, final CxyBannerAdCallback callback) {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
            bannerCallback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_AUTO);
        }
        banner = label(activity, "Banner ad", Color.rgb(21, 101, 192));
        bannerCallback = callback;
        banner.setOnClickListener(v -> callback.onAdClicked());
        activity.addContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        callback.onAdShow();
    }

    @Override
    public void showVideoAd(Activity activity, final CxyVideoAdCallback callback) {
        final Dialog dialog = new Dialog(activity);
        TextView video = label(activity, "Video ad playing", Color.BLACK);
        video.setOnClickListener(v -> callback.onAdClicked());
        dialog.setContentView(video);
        dialog.setOnCancelListener(d -> callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_MANUAL));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                callback.onAdComplete();
                dialog.dismiss();
                callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_AUTO);
            }
        }, PLAY_MS);
        dialog.show();
        callback.onAdShow();
    }

    @Override
    public void showInsertAd(Activity activity, final CxyInsertAdCallback callback) {
        final Dialog dialog = new Dialog(activity);
        TextView insert = label(activity, "Insert ad", Color.rgb(46, 125, 50));
        insert.setOnClickListener(v -> callback.onAdClicked());
        dialog.setContentView(insert);
        dialog.setOnCancelListener(d -> callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_MANUAL));
        dialog.show();
        callback.onAdShow();
    }

    private static TextView label(Activity activity, String text, int background) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }
}
