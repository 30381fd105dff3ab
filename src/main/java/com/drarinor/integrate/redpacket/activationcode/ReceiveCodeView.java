/*
 * Exchange screen: a two-column grid of codes the user can exchange, with the rule footer spanning
 * both columns. refreshData reads the balance, the exchangeable list and the rule from the
 * EnvelopesRoleBean singleton and installs a fresh ReceiveCodeAdapter. A tap on an exchange button
 * stores the row in mPosition and opens a confirmation dialog showing the price. Confirming calls
 * requestReceive, which sends the bean's id. On success it lowers the stored balance by the code's
 * cost, then requests the code list again and refreshes the grid. Any click routed to
 * onClick(View) closes the screen.
 */
package com.drarinor.integrate.redpacket.activationcode;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.redpacket.bean.ActivationCodeBean;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.HttpActions;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.redpacket.common.dlg.EnvTipsDlg;
import com.drarinor.integrate.redpacket.common.dlg.OnDialogClickListener;
import com.drarinor.integrate.redpacket.common.view.EnvBaseView;
import com.drarinor.integrate.redpacket.dlg.EnvDlgFactory;
import com.drarinor.integrate.util.LogUtil;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.List;

/**
 * 兑换激活码的界面
 */
public class ReceiveCodeView extends EnvBaseView implements View.OnClickListener, OnActivationClick {
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    private GridLayoutManager gridLayoutManager;
    private EnvTipsDlg confirmDlg;
    /**
     * Replaced on each refresh; mPosition and adapter positions index this list.
     */
    private List<ActivationCodeBean> beanList;

    /**
     * NO_POSITION means no row has been picked. requestReceive then sends id 0 and skips the local balance
     * update.
     */
    private int mPosition = RecyclerView.NO_POSITION; //点击的item

    public ReceiveCodeView(Context context) {
        super(context);
    }

    @Override
    public void setChildView() {
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "cxy_activation_code_receive"), null);
        ImageButton ibBack = view.findViewById(ResourceUtil.getId(mContext, "cxy_activation_btn_back"));
        ibBack.setOnClickListener(this);
        recyclerView = view.findViewById(ResourceUtil.getId(mContext, "cxy_activation_recycle_view_receive"));
        recyclerView.setHasFixedSize(true);
        // Two spans; the lookup set in refreshData widens the footer to both.
        gridLayoutManager= new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        relativeLayout = view.findViewById(ResourceUtil.getId(mContext, "cxy_activation_rl"));
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        // Unlike ActivationCodeView, show does not fetch; it rebuilds from what the singleton
        // already holds.
        refreshData();
    }

    private void refreshData() {
        int userMoney = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
        beanList = EnvelopesRoleBean.getInstance().getCanReceiveActivationCodeBeanList();
        String rule = EnvelopesRoleBean.getInstance().getEnvConfigBean().getActivationRule();
        final ReceiveCodeAdapter adapter = new ReceiveCodeAdapter(mContext, beanList, userMoney, rule);
        adapter.setOnActivationClick(ReceiveCodeView.this);
        // Replaced on each refresh so it asks the current adapter. The footer takes getSpanCount
        // columns and other rows take one, so 3 codes lay out as (0,1), (2), then the footer
        // across the full width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.isBottomView(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here dismisses.
        dismiss();
    }

    @Override
    public void onClick(ActivationClickType type, int position) {
        switch (type) {
            case TYPE_MORE: {
                LogUtil.d("点击展开");
            }
                break;
            case TYPE_RECEIVE: {
                // Stored in a field because both the confirm callback and the asynchronous success
                // handler read it later.
                mPosition = position;
                showConfirmDlg(beanList.get(position).getMoneyYuan());
            }
                break;
            default:
                break;
        }
    }

    private void showConfirmDlg(String price) {
        // Each call builds a new dialog through EnvDlgFactory, replaces the field, and shows it
        // anchored to relativeLayout.
        confirmDlg = EnvDlgFactory.showReceiveConfirmDlg(mContext, price, new OnDialogClickListener() {
            @Override
            public void onClick(PopupWindow popWin) {
                requestReceive();
            }
        });
        if (!confirmDlg.isShowing()) {
            confirmDlg.show(relativeLayout);
        }
    }

    // 请求兑换接口
    private void requestReceive() {
        LogUtil.d("请求接口兑换激活码");
        int id = 0;
        if (mPosition != RecyclerView.NO_POSITION) {
            id = beanList.get(mPosition).getId();
        }
        HttpActions.receiveActivationCode(id, new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String data) {
                SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RedPacketUtils.toast(SDKCXY.getInstance().getContext(), "兑换成功");
                        // With a balance of 1000 and a cost of 300, the stored balance becomes
                        // 700. The next refreshData builds the adapter with 700, so codes costing
                        // more get disabled buttons.
                        if (mPosition != RecyclerView.NO_POSITION) {
                            int userMoneyNow = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
                            userMoneyNow = userMoneyNow - beanList.get(mPosition).getMoney();
                            EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(userMoneyNow);
                        }
                        // Reloads the lists from the server; refreshData runs only once that
                        // response succeeds.
                        requestActivationCode();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // On failure neither the stored balance nor mPosition changes.
                RedPacketUtils.toast(SDKCXY.getInstance().getContext(), msg);
            }
        });
    }

    private void requestActivationCode() {
        HttpActions.activationCodeList(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String data) {
                SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilds beanList and the adapter from the newly loaded data.
                        refreshData();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                RedPacketUtils.toast(SDKCXY.getInstance().getContext(), msg);
            }
        });
    }
}
