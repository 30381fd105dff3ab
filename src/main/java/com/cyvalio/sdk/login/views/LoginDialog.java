/*
 * Checks account and password locally, then calls AccountService.login in a RequestTask behind the
 * controller's waiting dialog. On code 0 it stores the account in UserInfo, RecordStore and
 * AccountLog before telling LoginController, which closes the dialog and notifies the listener. A
 * null answer gives a network-error toast, and any other code gives the server's message.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.AccountLog;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.account.RecordStore;
import com.cyvalio.sdk.core.model.ResponseData;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.core.model.UserInfo2;
import com.cyvalio.sdk.core.utils.StringLookup;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginController;

/**
 * The channel's login: account and password, a login button, and links to the reset-password and
 * find-password dialogs. The server makes an account on its first login. A good login is stored
 * (UserInfo, RecordStore, AccountLog) and handed to LoginController; a refusal shows the server's
 * message and the dialog stays.
 */
public class LoginDialog extends Dialog {
    private final Activity activity;
    /**
     * Made once per dialog; store uses it to keep a record of each good login.
     */
    private final RecordStore recordStore;

    public EditText accountEdit;
    public EditText passwordEdit;
    public Button loginButton;
    public TextView resetLink;
    public TextView findLink;

    public LoginDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        setOwnerActivity(activity);
        recordStore = new RecordStore(activity.getBaseContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(activity, "mqaw_login_view"));
        // Only the back key can close it; a touch outside does nothing.
        setCanceledOnTouchOutside(false);
        accountEdit = (EditText) findViewById(ResUtil.getId(activity, "mqaw_login_account"));
        passwordEdit = (EditText) findViewById(ResUtil.getId(activity, "mqaw_login_password"));
        loginButton = (Button) findViewById(ResUtil.getId(activity, "mqaw_login_btn"));
        resetLink = (TextView) findViewById(ResUtil.getId(activity, "mqaw_login_reset"));
        findLink = (TextView) findViewById(ResUtil.getId(activity, "mqaw_login_find"));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        resetLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginController.getInstance().toResetPassword();
            }
        });
        findLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginController.getInstance().toFindPassword();
            }
        });
    }

    private void login() {
        // Trimmed, so spaces around the account are never sent.
        final String account = accountEdit.getText().toString().trim();
        String result = InputValidator.checkAccount(account, getContext());
        // The validator returns InputValidator.OK or the message to show; the first failing field
        // stops the login.
        if (!result.equals(InputValidator.OK)) {
            LoginController.getInstance().showToastMsg(result);
            return;
        }
        final String password = passwordEdit.getText().toString().trim();
        // Checked by the rules for an SDK account, the kind this dialog logs into.
        result = InputValidator.checkPassword(UserTypeEnum.SDK, password, getContext());
        if (!result.equals(InputValidator.OK)) {
            LoginController.getInstance().showToastMsg(result);
            return;
        }
        new RequestTask<ResponseData>() {
            @Override
            public ResponseData request() {
                // Account and password are captured as final locals, so later typing does not
                // change what this task sends.
                return AccountService.getInstance(getContext()).login(account, password);
            }

            @Override
            public void onResult(ResponseData data) {
                // Closed on every answer, before the answer is looked at.
                LoginController.getInstance().cancelWaitingDialog();
                if (data == null) {
                    LoginController.getInstance().showToastMsg(StringLookup.getString(getContext(),
                            ResUtil.getStringId(getContext(), "mqaw_netwrok_error")));
                } else if (data.code == 0) {
                    // Stored first, so the account is readable from UserInfo by the time the
                    // listener runs.
                    store(data.user, password);
                    LoginController.getInstance().onLoginSuccess(data.user.userId, data.user.token);
                } else {
                    // A refusal leaves the dialog open with its fields as typed, ready for another
                    // try.
                    LoginController.getInstance().showToastMsg(data.message);
                }
            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        }.execute();
        // Shown through the controller, so the cancel in onResult closes this same dialog.
        LoginController.getInstance().showWaitingDialog();
    }

    private void store(UserInfo2 user, String password) {
        // One timestamp serves both the record and the log entry.
        long now = System.currentTimeMillis();
        UserInfo.save(getContext(), user.account, user.userId, user.token, user.phone);
        RecordStore.RecordEntry entry = new RecordStore.RecordEntry();
        entry.status = 1;
        entry.phone = user.phone;
        entry.account = user.account;
        // The password is kept as typed and trimmed, for the record and the log alike.
        entry.password = password;
        entry.userId = user.userId;
        entry.token = user.token;
        entry.type = AccountLog.DEFAULT_SOURCE;
        entry.time = now;
        // An entry RecordStore already holds is updated instead of added twice.
        if (recordStore.contains(entry)) {
            recordStore.update(entry);
        } else {
            recordStore.insert(entry);
        }
        AccountLog.record(getContext(), new AccountLog.LogEntry(user.account, password, AccountLog.DEFAULT_SOURCE,
                now, user.token, ""));
    }
}
