/*
 * Each call builds a new dialog, with its size converted from dip by DeviceUtil.dip2px; callers
 * that want a single instance, such as PersonCenterView, keep it themselves.
 */
package com.drarinor.integrate.redpacket.dlg;

import android.content.Context;

import com.drarinor.integrate.redpacket.common.dlg.EnvTipsDlg;
import com.drarinor.integrate.redpacket.common.dlg.OnDialogClickListener;
import com.drarinor.integrate.redpacket.common.rect.DlgRect;
import com.drarinor.integrate.util.DeviceUtil;

/**
 * Makes the red-packet dialogs in their sizes.
 */
public class EnvDlgFactory {

    public static EnvShareDlg getShareDlg(Context context) {
        return new EnvShareDlg(context, new DlgRect(DeviceUtil.dip2px(300), DeviceUtil.dip2px(360)));
    }

    public static EnvRuleDlg getRuleDlg(Context context) {
        return new EnvRuleDlg(context, new DlgRect(DeviceUtil.dip2px(300), DeviceUtil.dip2px(360)));
    }

    public static EnvWalletDlg getWalletDlg(Context context) {
        return new EnvWalletDlg(context, new DlgRect(DeviceUtil.dip2px(300), DeviceUtil.dip2px(360)));
    }

    /**
     * The dialog that asks before an activation code is redeemed for price yuan; the caller shows it.
     */
    public static EnvTipsDlg showReceiveConfirmDlg(Context context, String price, OnDialogClickListener listener) {
        // The price text is inserted as given, so "12.34" gives 确定花费12.34元兑换该激活码吗？;
        // RedPacketUtils.fen2yuan produces text of that form.
        return new EnvTipsDlg(context, new DlgRect(DeviceUtil.dip2px(260), DeviceUtil.dip2px(160)),
                "确定花费" + price + "元兑换该激活码吗？", listener);
    }
}
