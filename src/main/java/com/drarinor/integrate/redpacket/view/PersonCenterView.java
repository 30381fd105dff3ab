/*
 * Builds the person-center page that EnvPopupWindow shows, filling it from the config in
 * EnvelopesRoleBean, which must be loaded before construction. The bind button starts the login of
 * CxyWxApi or CxyAlipayApi, depending on the oauth type. The wallet-details button opens an
 * EnvWalletDlg over the panel, and the activation-code button opens an ActivationCodeView. Both
 * are created on first click and reused, and closing the activation-code view redraws the wallet
 * amount.
 */
package com.drarinor.integrate.redpacket.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarinor.integrate.redpacket.activationcode.ActivationCodeView;
import com.drarinor.integrate.redpacket.bean.EnvConfigBean;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.redpacket.dlg.EnvDlgFactory;
import com.drarinor.integrate.redpacket.dlg.EnvWalletDlg;
import com.drarinor.integrate.redpacket.wx.CxyAlipayApi;
import com.drarinor.integrate.redpacket.wx.CxyWxApi;
import com.drarinor.integrate.util.ResourceUtil;

/**
 * 个人中心: avatar, nickname, wallet, the binding of the config's oauth type, the wallet details and
 * the activation codes.
 */
public class PersonCenterView implements View.OnClickListener {

    /**
     * Must be an Activity, because showWxInfo casts it to post work to the UI thread.
     */
    private final Context mContext;
    private final EnvPopupWindow popupWindow;
    private final View mView;
    private final ImageView imgHead;
    private final TextView tvNickName;
    private final TextView tvWalletMoney;
    private final TextView tvBindState;
    private final Button btnBind;
    private EnvWalletDlg walletDlg;
    private ActivationCodeView activationCodeView;

    public PersonCenterView(Context context, EnvPopupWindow popupWindow) {
        mContext = context;
        this.popupWindow = popupWindow;
        mView = View.inflate(context, ResourceUtil.getLayoutId(context, "cxy_redpacket_person_center"), null);
        imgHead = mView.findViewById(ResourceUtil.getId(context, "img_head"));
        tvNickName = mView.findViewById(ResourceUtil.getId(context, "tv_nick_name"));
        tvWalletMoney = mView.findViewById(ResourceUtil.getId(context, "tv_wallet_money"));
        tvBindState = mView.findViewById(ResourceUtil.getId(context, "tv_bind_state"));
        btnBind = mView.findViewById(ResourceUtil.getId(context, "btn_bind"));
        btnBind.setOnClickListener(this);
        mView.findViewById(ResourceUtil.getId(context, "btn_wallet_details")).setOnClickListener(this);
        mView.findViewById(ResourceUtil.getId(context, "btn_activation_code")).setOnClickListener(this);
        // refreshWalletMoney writes the view directly, so construction belongs on the UI thread;
        // showWxInfo posts its work and can run from any thread.
        showWxInfo();
        refreshWalletMoney();
    }

    public View getView() {
        return mView;
    }

    private boolean isWechat() {
        // Any type other than "wechat", null included, counts as Alipay here and for the bind
        // button.
        return "wechat".equals(EnvelopesRoleBean.getInstance().getEnvConfigBean().getOauthConfig().getType());
    }

    /**
     * Avatar, nickname and bind state from the config; may be called from any thread.
     */
    public void showWxInfo() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EnvConfigBean config = EnvelopesRoleBean.getInstance().getEnvConfigBean();
                // An empty or null head image skips Glide and leaves the image view as it was.
                if (!TextUtils.isEmpty(config.getHead_image())) {
                    Glide.with(mContext).load(config.getHead_image()).into(imgHead);
                }
                tvNickName.setText(config.getNick_name());
                String platform = isWechat() ? "微信" : "支付宝";
                // The single is_wechat_bind flag gives the state for either platform; only 1
                // counts as bound, and a bound account disables the button.
                boolean bound = config.getIs_wechat_bind() == 1;
                tvBindState.setText((bound ? "已绑定" : "未绑定") + platform);
                btnBind.setText("绑定" + platform);
                btnBind.setEnabled(!bound);
            }
        });
    }

    /**
     * Unlike showWxInfo, this writes the view directly, so callers must be on the UI thread; for
     * example, user_money 1234 shows 12.34元.
     */
    public void refreshWalletMoney() {
        tvWalletMoney.setText(RedPacketUtils.fen2yuan(EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money()) + "元");
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, using the same names the constructor used when
        // wiring the listeners.
        if (v.getId() == ResourceUtil.getId(mContext, "btn_bind")) {
            if (isWechat()) {
                CxyWxApi.getInstance().login();
            } else {
                CxyAlipayApi.getInstance().login();
            }
        } else if (v.getId() == ResourceUtil.getId(mContext, "btn_wallet_details")) {
            if (walletDlg == null) {
                walletDlg = EnvDlgFactory.getWalletDlg(mContext);
            }
            if (!walletDlg.isShowing()) {
                // Anchoring on the panel's content view puts the dialog over the panel's window;
                // the isShowing check keeps a second click from showing it twice.
                walletDlg.show(popupWindow.getContentView());
            }
        } else if (v.getId() == ResourceUtil.getId(mContext, "btn_activation_code")) {
            if (activationCodeView == null) {
                activationCodeView = new ActivationCodeView(mContext);
                // Set once, when the view is created; the wallet amount is redrawn from the config
                // each time the view closes, for example after codes are redeemed.
                activationCodeView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        refreshWalletMoney();
                    }
                });
            }
            if (!activationCodeView.isShowing()) {
                activationCodeView.show();
            }
        }
    }
}
