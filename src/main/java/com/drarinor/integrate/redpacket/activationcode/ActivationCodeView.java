/*
 * Screen listing the activation codes the user has received, with a button that opens
 * ReceiveCodeView to exchange for new ones and a back button that dismisses. show() requests the
 * code list through HttpActions. On success, refreshData runs on the UI thread, reads the received
 * list from the EnvelopesRoleBean singleton, and picks EmptyAdapter when the list is empty or
 * ActivationAdapter otherwise. When the exchange screen closes, its dismiss listener calls
 * refreshData again, rereading the singleton without a new request. Copy taps return through
 * onClick(ActivationClickType, int) and put the code on the clipboard.
 */
package com.drarinor.integrate.redpacket.activationcode;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.redpacket.bean.ActivationCodeBean;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.common.HttpActions;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.redpacket.common.view.EnvBaseView;
import com.drarinor.integrate.util.LogUtil;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.List;

/**
 * 包含 激活码 和激活码记录 的类
 */
public class ActivationCodeView extends EnvBaseView implements View.OnClickListener, OnActivationClick {
    private RecyclerView recyclerView;
    private ReceiveCodeView receiveCodeDlg;
    /**
     * Rereads the local list when the exchange screen closes; it sends no network request.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            refreshData();
        }
    };

    public ActivationCodeView(Context context) {
        super(context);
    }

    @Override
    public void setChildView() {
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "cxy_activation_code"), null);
        recyclerView = view.findViewById(ResourceUtil.getId(mContext, "cxy_activation_recycle_view"));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        view.findViewById(ResourceUtil.getId(mContext, "cxy_btn_activation_receive_code")).setOnClickListener(this);
        view.findViewById(ResourceUtil.getId(mContext, "cxy_activation_btn_back")).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        // The list is fetched on every show, not only the first.
        requestActivationCode();
    }

    private void requestActivationCode() {
        HttpActions.activationCodeList(new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String data) {
                // The adapter swap is posted to the host's UI thread, since Android views may only
                // be changed there.
                SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                // On failure the current adapter stays as it was.
                LogUtil.e(msg);
                RedPacketUtils.toast(SDKCXY.getInstance().getContext(), msg);
            }
        });
    }

    private void refreshData() {
        List<ActivationCodeBean> activationCodeBeanList = EnvelopesRoleBean.getInstance()
                .getReceivedActivationCodeBeanList();
        // A new adapter is built on each refresh instead of notifying the old one, so expanded
        // summaries and copied buttons return to their initial state.
        if (activationCodeBeanList.isEmpty()) {
            EmptyAdapter adapter = new EmptyAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            ActivationAdapter adapter = new ActivationAdapter(mContext, activationCodeBeanList);
            adapter.setOnClick(ActivationCodeView.this);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "cxy_btn_activation_receive_code")) {
            // Created lazily and then reused, so the dismiss listener is attached only once.
            if (receiveCodeDlg == null) {
                receiveCodeDlg = new ReceiveCodeView(mContext);
                receiveCodeDlg.setOnDismissListener(onDismissListener);
            }
            // The isShowing guard keeps a second tap from showing the dialog again while it is
            // open.
            if (!receiveCodeDlg.isShowing()) {
                receiveCodeDlg.show();
            }
        }

        if (v.getId() == ResourceUtil.getId(mContext, "cxy_activation_btn_back")) {
            dismiss();
        }
    }

    @Override
    public void onClick(ActivationClickType type, int position) {
        switch (type) {
            case TYPE_COPY: {
                // The position indexes the list returned now by the same getter the adapter's list
                // came from at the last refresh.
                ActivationCodeBean bean = EnvelopesRoleBean.getInstance()
                        .getReceivedActivationCodeBeanList().get(position);
                // The code string is wrapped as a Uri before it is handed to
                // RedPacketUtils.copyToClip.
                RedPacketUtils.copyToClip(mContext, Uri.parse(bean.getCode()));
                LogUtil.d("复制到剪切版");
            }
                break;
            case TYPE_MORE: {
                // Only logged here; the adapter itself expands the text.
                LogUtil.d("显示更多奖励");
            }
                break;
            default:
                break;
        }
    }
}
