/*
 * Two server steps. Send checks the phone and asks CaptchaSender to send a code for the account.
 * Submit checks phone and code, then calls AccountService.bindPhone in a PageRequest. On success
 * the phone is stored in UserInfo and the page pops with updated content.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvalio.sdk.captcha.CaptchaSender;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.container.BaseView;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.model.UserInfo;

/**
 * Binds a phone to the signed-in account: the phone (the given one filled in), a code sent to it,
 * and submit. Once the server has bound it, the phone is stored and the page goes back.
 */
public class BindPhoneView extends BaseView {
    /** The purpose of a code that binds a phone (CaptchaSender). */
    static final String BIND_PURPOSE = "3";

    private final EditText phoneEdit;
    private final EditText codeEdit;

    public BindPhoneView(Context context, ViewContainer container) {
        // With no phone given, the field starts empty.
        this(context, container, null);
    }

    public BindPhoneView(Context context, ViewContainer container, String phone) {
        super(context, container, "mqaw_bind_phone_view");
        phoneEdit = (EditText) find("mqaw_bind_phone_num");
        codeEdit = (EditText) find("mqaw_bind_phone_code");
        // The button is handed to CaptchaSender along with the send request.
        final Button sendButton = (Button) find("mqaw_bind_phone_send");
        phoneEdit.setText(phone);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // checked has already shown the message when it returns null.
                String phone = checked(InputValidator.checkPhone(phoneEdit.getText().toString(), getContext()), phoneEdit);
                if (phone != null) {
                    // the container is the activity that shows this page
                    new CaptchaSender().send((Activity) BindPhoneView.this.container,
                            UserInfo.getUserName(getContext()), phone, BIND_PURPOSE, sendButton);
                }
            }
        });
        find("mqaw_bind_phone_submit").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /** The edit's text when the check says OK, else null with the check's message shown. */
    private String checked(String result, EditText edit) {
        if (!result.equals(InputValidator.OK)) {
            container.showToastMsg(result);
            return null;
        }
        // The text is returned untrimmed, the same string the check was given.
        return edit.getText().toString();
    }

    private void submit() {
        final String phone = checked(InputValidator.checkPhone(phoneEdit.getText().toString(), getContext()), phoneEdit);
        // The code is checked only after the phone passes, so one message shows at a time.
        final String code = phone == null ? null
                : checked(InputValidator.checkCode(codeEdit.getText().toString(), getContext()), codeEdit);
        if (code == null) {
            return;
        }
        // Read once, before the request starts, and captured for the task.
        final String token = UserInfo.getToken(getContext());
        new PageRequest<BaseResponse>() {
            @Override
            public BaseResponse request() {
                return AccountService.getInstance(getContext()).bindPhone(token, phone, code);
            }

            @Override
            public void onAnswer(BaseResponse result) {
                // Reached only on code 0 with the wait not cancelled; otherwise the old phone
                // stays and the page stays open.
                UserInfo.setPhone(getContext(), phone);
                container.showToastMsg(text("mqaw_phone_bind_ok"));
                // The account page beneath reads UserInfo again when it is attached, so it shows
                // this phone.
                container.popViewFromStackWithUpdatedContent();
            }
        }.execute();
    }
}
