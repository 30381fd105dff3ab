/*
 * Wires the account page's four actions and fills its two labels from UserInfo. The password
 * change opens ModifyPasswordDialog, and phone binding pushes BindPhoneView onto the container.
 * Alipay binding and deletion both go through AlipayAuthHelper.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.bean.DeleteRequest;
import com.cyvalio.sdk.core.container.BaseView;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.managementCenter.AlipayAuthHelper;
import com.cyvalio.sdk.v2.usercenter.ModifyPasswordDialog;

/**
 * The account page: the signed-in account and its phone, and what can be done on it: modify the
 * password, bind a phone, bind Alipay, ask for the account's deletion.
 */
public class AccountManagementView extends BaseView {
    private final TextView accountText;
    private final TextView phoneText;

    public AccountManagementView(Context context, final ViewContainer container) {
        super(context, container, "mqaw_account_management_view");
        // The context must be an Activity, else this cast throws while the page is being built.
        final Activity activity = (Activity) context;
        accountText = (TextView) find("mqaw_account_name");
        phoneText = (TextView) find("mqaw_account_phone");
        find("mqaw_account_modify_password").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new ModifyPasswordDialog(activity).show();
            }
        });
        find("mqaw_account_bind_phone").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored phone is filled in; with none bound, the field starts empty.
                container.pushViewToStack(new BindPhoneView(activity, container, UserInfo.getPhone(activity)));
            }
        });
        find("mqaw_account_bind_alipay").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlipayAuthHelper.getInstance(activity).startAlipayAuth();
            }
        });
        find("mqaw_account_delete").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteRequest request = new DeleteRequest();
                // The token is null while no account is signed in, and the request is handed on
                // with it as it is.
                request.setToken(UserInfo.getToken(activity));
                AlipayAuthHelper.getInstance(activity).submitRequest(request);
            }
        });
    }

    /** Each time the page shows again (after a page above it closes): the account as stored now. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String phone = UserInfo.getPhone(getContext());
        accountText.setText(UserInfo.getUserName(getContext()));
        // With no phone stored, the page's none text is shown instead.
        phoneText.setText(StringUtils.isEmpty(phone) ? text("mqaw_account_phone_none") : phone);
    }
}
