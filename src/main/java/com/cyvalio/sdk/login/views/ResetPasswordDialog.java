/*
 * Shows a reset-password dialog where the user enters a phone number, an SMS verification code and
 * a new password. Text watchers on the three fields keep the confirm button enabled only while all
 * three hold text, and enable the send-code button once the phone reaches 11 characters.
 * Confirming validates the fields in order and, if all pass, runs AccountService.resetPassword
 * through a RequestTask behind LoginController's waiting dialog. On success, the returned user is
 * saved to RecordStore and AccountLog with the new password, and a confirmation dialog sends the
 * user on to login.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.captcha.CaptchaSender;
import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.StringUtils;
import com.cyvalio.sdk.core.utils.ClickGuard;
import com.cyvalio.sdk.core.utils.StringLookup;
import com.cyvalio.sdk.core.model.ResponseData;
import com.cyvalio.sdk.core.model.UserInfo2;
import com.cyvalio.sdk.core.account.AccountLog;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.account.RecordStore;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.dialog.ConfirmDialog;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginController;
import com.cyvalio.sdk.mui.view.MqawEditText;

public class ResetPasswordDialog extends Dialog {
    private View contentView;

    private Activity activity;

    public RelativeLayout backLayout;
    public MqawEditText passwordEdit;
    public MqawEditText codeEdit;

    private RelativeLayout eyeLayout;
    private ImageView eyeImage;
    private ImageView hiddenImage;
    private Button sendCodeButton;
    private Button confirmButton;

    public MqawEditText phoneEdit;
    public ConfirmDialog confirmDialog;
    public String phone = "";
    public String code = "";
    /**
     * Holds the task of the latest confirm; each call to resetPassword replaces it.
     */
    public RequestTask<BaseResponse> resetCallback = null;
    public static final int REQUEST_ID = 753951;
    private static final int COUNTDOWN_SECONDS = 60;

    private RecordStore recordStore;

    public static boolean dialogShowing = false;

    private TextView phoneTitle;
    private TextView codeTitle;
    private TextView newPasswordTitle;


    /**
     * Keeps the activity for resource lookups and for the request task. Views are built later, in
     * onCreate.
     */
    public ResetPasswordDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity,"mqaw_login_dialog"));
        this.activity = activity;
        recordStore = new RecordStore(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }



    /**
     * Checks the phone, then the code, then the password with InputValidator, and stops at the
     * first result that is not OK by showing it as a toast, so no request is sent with a bad
     * field. The trimmed values are final locals captured by the anonymous task; the public phone
     * and code fields are not read here.
     */
    private void resetPassword() {
        final String phone = phoneEdit.getText().toString().trim();
        String result = InputValidator.checkPhone(phone, getContext());
        if (!result.equals(InputValidator.OK)) {
            LoginController.getInstance().showToastMsg(result);
            return;
        }
        final String codeFinal = codeEdit.getText().toString().trim();
        result = InputValidator.checkCode(codeFinal, getContext());
        if (!result.equals(InputValidator.OK)) {
            LoginController.getInstance().showToastMsg(result);
            return;
        }
        final String newPassword = passwordEdit.getText().toString().trim();
        result = InputValidator.checkPassword(UserTypeEnum.SDK, newPassword, getContext());
        if (!result.equals(InputValidator.OK)) {
            LoginController.getInstance().showToastMsg(result);
            return;
        }

        resetCallback = new RequestTask<BaseResponse>() {
            @Override
            public ResponseData request() {
                return AccountService.getInstance(ResetPasswordDialog.this.getContext()).
                        resetPassword(phone, codeFinal, newPassword);
            }

            @Override
            public void onResult(BaseResponse baseResponse) {
                // The waiting dialog is closed first, so it goes away on success, server error and
                // network failure alike. onFinish does nothing.
                LoginController.getInstance().cancelWaitingDialog();
                if (baseResponse != null) {
                    // The cast relies on request() returning ResponseData. Code 0 means success
                    // and is the only branch that reads data.user.
                    ResponseData data = (ResponseData) baseResponse;
                    UserInfo2 user = data.user;
                    if (data.code == 0) {
                        // Builds the stored entry from the server's user plus the new password,
                        // with status 1 and the current time in milliseconds.
                        RecordStore.RecordEntry entry = new RecordStore.RecordEntry();
                        entry.status = 1;
                        entry.phone = user.phone;
                        entry.account = user.account;
                        entry.userId = user.userId;
                        entry.password = newPassword;
                        entry.type = AccountLog.DEFAULT_SOURCE;
                        entry.time = System.currentTimeMillis();

                        // Updating instead of inserting avoids a second record when RecordStore
                        // already reports this entry as present.
                        if (recordStore.contains(entry)) {
                            recordStore.update(entry);
                        } else {
                            recordStore.insert(entry);
                        }
                        AccountLog.LogEntry logEntry = new AccountLog.LogEntry(user.account,
                                newPassword, AccountLog.DEFAULT_SOURCE, System.currentTimeMillis(), entry.token, "");

                        //保存记录
                        AccountLog.record(ResetPasswordDialog.this.getContext(), logEntry);


                        // Its button closes the confirmation and sends the user to the login
                        // screen through LoginController.
                        confirmDialog = new ConfirmDialog(activity, false,
                                "密码重置成功！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.cancel();
                                LoginController.getInstance().toLogin();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        // A failure with an empty message shows nothing and keeps the code.
                        // Otherwise the server message is shown and the code field is cleared, so
                        // a fresh code must be entered.
                        if (data.message != null && !"".equals(data.message)) {

                            LoginController.getInstance().showToastMsg(data.message);
                            codeEdit.setText("");
                        }
                    }
                } else {
                    // A null response is treated as a network error and shown with the
                    // mqaw_netwrok_error string.
                    LoginController.getInstance().showToastMsg(
                            StringLookup.getString(ResetPasswordDialog.this.getContext(), 
                            ResUtil.getStringId(
                                    ResetPasswordDialog.this.getContext(),"mqaw_netwrok_error")));
                }

            }

            @Override
            public void onFinish() {

            }

            @Override
            public Activity getActivity() {
                return activity;
            }
        };
        // Starts the task, then shows the waiting dialog that onResult cancels.
        resetCallback.execute();
        LoginController.getInstance().showWaitingDialog();
    }

    private void initView() {
        // Runs from onCreate, so every view field here is null until the dialog is first shown.
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId( activity,"mqaw_fragment_find_password"), null);

        backLayout = (RelativeLayout) contentView.findViewById(ResUtil.getId( activity,"mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this dialog, then lets LoginController return to the previous screen.
                ResetPasswordDialog.this.dismiss();
                LoginController.getInstance().goBack();
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        phoneTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetPhone"));
        phoneEdit = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_phone"));

        codeTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_resetCode"));
        codeEdit = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_identifying_code"));

        newPasswordTitle = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_title_newCode"));
        passwordEdit = (MqawEditText) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_ed_password"));

        confirmButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_btn_confirm"));

        // This watcher reads sendCodeButton, which is assigned further down in initView. That only
        // works because no text change reaches the watcher before the assignment.
        phoneEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0)
                {
                    phoneTitle.setVisibility(View.VISIBLE);
                    // For example, typing '1380013' (7 characters) keeps sending disabled, and the
                    // 11th character enables it. The length counts the raw text, so spaces count
                    // here even though the click handler trims them.
                    if (charSequence.length() >= 11) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setSelected(true);
                    } else {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setSelected(false);
                    }
                }
                else
                {
                    phoneTitle.setVisibility(View.GONE);
                }

                // Each of the three watchers combines its own new text with the other two fields'
                // current text, as judged by StringUtils.isEmpty. After any edit, confirm is
                // therefore enabled only when all three fields hold text.
                if (charSequence.length() > 0 && !StringUtils.isEmpty(codeEdit.getText()) && !StringUtils.isEmpty(passwordEdit.getText()))
                {
                    confirmButton.setEnabled(true);
                }
                else
                {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        codeEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The title above each field is shown only while that field has text.
                if (charSequence.length() > 0)
                {
                    codeTitle.setVisibility(View.VISIBLE);
                }
                else
                {
                    codeTitle.setVisibility(View.GONE);
                }

                if (charSequence.length() > 0 && !StringUtils.isEmpty(phoneEdit.getText()) && !StringUtils.isEmpty(passwordEdit.getText()))
                {
                    confirmButton.setEnabled(true);
                }
                else
                {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0)
                {
                    newPasswordTitle.setVisibility(View.VISIBLE);
                }
                else
                {
                    newPasswordTitle.setVisibility(View.GONE);
                }

                if (charSequence.length() > 0 && !StringUtils.isEmpty(phoneEdit.getText()) && !StringUtils.isEmpty(codeEdit.getText()))
                {
                    confirmButton.setEnabled(true);
                }
                else
                {
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        eyeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_find_eye"));
        eyeImage = (ImageView) findViewById(ResUtil.getId(activity.getBaseContext(), "mqaw_find_eye_img"));
        // The eye starts unselected, with the closed icon. The click handler reads the selected
        // state to decide which way to toggle, so the icon, the selected state and the input type
        // must change together.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_off"));
                    // Both modes set the text class with their password variation.
                    passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity.getBaseContext(), "mqaw_eye_on"));
                    passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                }
            }
        });

        sendCodeButton = (Button) findViewById(ResUtil.getId(getContext(), "mqaw_btn_get_identifying_code"));
        // Stays disabled until the phone watcher sees at least 11 characters.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setSelected(false);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ClickGuard.isAllowed gates both this button and confirm; a tap it rejects is
                // ignored.
                if(ClickGuard.isAllowed()){
                    String phone = phoneEdit.getText().toString().trim();
                    String result = InputValidator.checkPhone(phone, activity);
                    // Unlike resetPassword, this also treats a null validation result as a failure
                    // before asking CaptchaSender to send a code to the trimmed phone.
                    if (result == null || !result.equals(InputValidator.OK)) {
                        LoginController.getInstance().showToastMsg(result);
                        return;
                    }
                    new CaptchaSender().send(activity, "", phone, "2",
                            sendCodeButton);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ClickGuard.isAllowed()){
                    // resetPassword still runs its own validation, even though the watchers
                    // already require every field to hold text.
                    resetPassword();
                }
            }
        });
    }
}
