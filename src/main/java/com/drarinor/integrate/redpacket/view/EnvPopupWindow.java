/*
 * Runs the main red packet popup, which shows a progress view first, dims the host activity while
 * open, and requests the envelope config each time it is shown. On success it replaces the
 * progress view with a two-page ViewPager holding the envelope center and the personal center. On
 * failure it logs the error and shows it in a toast. The radio bar and the pager drive each other:
 * checking a tab moves the pager, and selecting a page checks the matching tab. Dismissing
 * restores full opacity and cancels the envelope center's timer.
 */
package com.drarinor.integrate.redpacket.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.redpacket.adapter.EnvAdapter;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.bean.OauthConfig;
import com.drarinor.integrate.redpacket.common.HttpActions;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.redpacket.common.view.EnvBaseView;
import com.drarinor.integrate.util.LogUtil;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 总 PopupWindow
 */
public class EnvPopupWindow extends EnvBaseView implements ViewPager.OnPageChangeListener {

    /**
     * Both page views are null until the first successful config response and are replaced on each
     * later one.
     */
    private EnvelopesCenterView envelopesCenterView;
    private PersonCenterView personCenterView;
    private RadioGroup radioGroup;
    /**
     * Page roots handed to EnvAdapter; cleared before each rebuild so it holds exactly the two
     * current pages.
     */
    private List<View> mViews = new ArrayList<>();

    private FrameLayout flContent;
    private View contentView;

    public EnvPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void setChildView() {
        contentView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "cxy_redpacket_main"), null);
        flContent = contentView.findViewById(ResourceUtil.getId(mContext, "cxy_fl_content"));

        View progressView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "cxy_progress_dlg"), null);
        // The progress view fills the content frame until showContentView swaps in the pager.
        flContent.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        // Dims the whole activity window while the popup is open; dismiss sets it back to 1.0.
        setAlpha(0.5f);
        requestEnvConfig();
    }

    /**
     * Requires mContext to be an Activity, otherwise the cast throws.
     */
    private void setAlpha(float alpha) {
        ((Activity) mContext).getWindow().getDecorView().setAlpha(alpha);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setAlpha(1.0f);
        if (envelopesCenterView != null) {
            // Null when the popup is dismissed before any config response has arrived, hence the
            // check.
            envelopesCenterView.cancelTimer();
        }
    }

    private void requestEnvConfig() {
        HttpActions.envelopesConfig(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String data) {
                // View building is moved onto the UI thread because this callback creates and
                // changes views.
                SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContentView();
                        // The app id check only shows a hint toast; the pages are shown either
                        // way.
                        checkOauthAppId(EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig());
                    }
                });
            }

            @Override
            public void onFailed(String errMsg) {
                SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e(errMsg);
                        RedPacketUtils.toast(SDKCXY.getInstance().getContext(), errMsg);
                    }
                });
            }
        });
    }

    private void showContentView() {
        // A new pager is built for each successful response, on the pages of this response only.
        final ViewPager viewPager = new ViewPager(mContext);
        mViews.clear();
        //红包中心界面
        envelopesCenterView = new EnvelopesCenterView(mContext);
        mViews.add(envelopesCenterView.getView());
        //个人中心界面
        personCenterView = new PersonCenterView(mContext, this);
        mViews.add(personCenterView.getView());

        viewPager.setAdapter(new EnvAdapter(mContext, mViews));
        viewPager.addOnPageChangeListener(this);
        radioGroup = contentView.findViewById(ResourceUtil.getId(mContext, "cxy_radio_bar"));
        // The first tab is checked before the listener is attached, so this check does not call
        // setCurrentItem.
        radioGroup.check(ResourceUtil.getId(mContext, "cxy_radio_item_1"));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the first tab selects page 1.
                if (checkedId == ResourceUtil.getId(mContext, "cxy_radio_item_1")) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the progress view, or the pager from an earlier response, before adding
                // the new pager.
                flContent.removeAllViews();
                flContent.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });

    }

    /**
     * 检测分享支付的app_id
     *
     * @param oauthConfig 第三方分享支付的类型和appId
     */
    private void checkOauthAppId(OauthConfig oauthConfig) {
        // Only an empty or null app id raises a toast, with the text chosen by the type string.
        if (TextUtils.isEmpty(oauthConfig.getAppId())) {
            switch (oauthConfig.getType()) {
                case "wechat":
                    RedPacketUtils.toast(SDKCXY.getInstance().getContext(), "请配置微信APP_ID");
                    break;
                case "alipay":
                    RedPacketUtils.toast(SDKCXY.getInstance().getContext(), "请配置支付宝APP_ID");
                    break;
                default:
                    RedPacketUtils.toast(SDKCXY.getInstance().getContext(), "请配置支付宝APP_ID");
                    break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab in step with swipes; each time page 1 is selected, the wallet money is
        // also refreshed.
        if (position == 1) {
            radioGroup.check(ResourceUtil.getId(mContext, "cxy_radio_item_2"));
            personCenterView.refreshWalletMoney();
        } else {
            radioGroup.check(ResourceUtil.getId(mContext, "cxy_radio_item_1"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns null until the first successful config response has built the pages.
     */
    public PersonCenterView getPersonCenterView() {
        return personCenterView;
    }
}
