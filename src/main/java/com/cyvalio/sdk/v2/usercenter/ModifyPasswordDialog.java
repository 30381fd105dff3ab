/*
 * Shows a dialog that cannot be cancelled, where the signed-in user types the old password, a new
 * one and its confirmation, then sends the change to AccountService in a background RequestTask.
 * Each field has a text listener and a focus listener that keep its floating title and underline
 * button in step with whether it holds text. All three text listeners call updateConfirmButton, so
 * confirm is enabled only while every field is non-empty. A confirm click runs validateInput,
 * which stores the raw texts in oldPassword and newPassword, then requestModifyPassword checks
 * them again with InputValidator before starting the task. On success the new password is saved to
 * RecordStore and AccountLog, and all messages go through one shared Toast.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.account.AccountLog;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.account.RecordStore;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.enums.UserTypeEnum;
import com.cyvalio.sdk.login.LoginController;
import com.cyvalio.sdk.v2.view.MqawTitleBar;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;

/**
 * onCreate must run initViews before any click or request, since every view field stays null until
 * then.
 */
public class ModifyPasswordDialog extends BaseDialog {

    private RecordStore                  store;
    private Activity                     activity;
    private View                         rootView;
    private QGEditText                   oldPasswordEdit;
    private QGEditText                   newPasswordEdit;
    private QGEditText                   confirmPasswordEdit;
    /**
     * Holds the most recent request and is replaced each time a confirm passes the checks in
     * requestModifyPassword.
     */
    public RequestTask<BaseResponse> task;
    private Button                         confirmButton;
    private ImageView                      eyeView1;
    private ImageView                      eyeView2;
    private Button                         confirmLineButton;
    private Button                         oldLineButton;
    private Button                         newLineButton;
    private TextView                       oldTitleView;
    private TextView                       newTitleView;
    private TextView                       confirmTitleView;
    public MqawTitleBar titleBar;
    /**
     * Static, so all dialog instances share one toast and a new message replaces the previous text
     * instead of queuing another toast.
     */
    private static Toast toast;

    /**
     * Filled by validateInput from the untrimmed field text and passed to requestModifyPassword on
     * confirm.
     */
    private String                         oldPassword;
    private String                         newPassword;

    public ModifyPasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Built once per dialog from the activity's base context and written to only after a
        // successful change.
        store = new RecordStore(activity.getBaseContext());
    }

    @Override
    public void onClicks(int viewId) {
        // The request is sent only when the local match and length checks pass.
        if (viewId == confirmButton.getId()) {
            if (validateInput()) {
                requestModifyPassword(oldPassword, newPassword);
            }
        } else if (viewId == eyeView1.getId() || viewId == eyeView2.getId()) {
            // eyeView1 toggles the new-password field and eyeView2 the confirmation field; the
            // old-password field has no toggle.
            ImageView eye = viewId == eyeView1.getId() ? eyeView1 : eyeView2;
            // The selected state is flipped first, and then both the icon and the input type are
            // chosen from it, so the three stay consistent.
            eye.setSelected(!eye.isSelected());
            eye.setImageResource(ResUtil.getDrawableId(activity, eye.isSelected() ? "mqaw_eye_on" : "mqaw_eye_off"));
            (eye == eyeView1 ? newPasswordEdit : confirmPasswordEdit).setInputType(eye.isSelected()
                    ? EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT
                    : EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews assigns every field that onClicks and the listeners use, so it has to run here
        // before the dialog can receive input.
        initViews();
    }

    private boolean validateInput() {
        // The raw texts are kept as typed; nothing is trimmed here.
        oldPassword = oldPasswordEdit.getText();
        newPassword = newPasswordEdit.getText();
        String confirmPassword = confirmPasswordEdit.getText();
        //新密码与确认密码一致性校验
        if (!newPassword.equals(confirmPassword)) {
            showToast("R.string.mqaw_toast_text_diffrent_input");
            return false;
        }
        //密码长度匹配检验
        if (newPassword.length() < 6 || newPassword.length() > 16) {
            showToast("R.string.mqaw_toast_text_register_notice_length_error");
            return false;
        }

        return true;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent and set as the content, so the findViewById
        // calls below search this layout.
        rootView = inflater.inflate(ResUtil.getLayoutId(activity,"mqaw_fragment_modify_password"), null);
        setContentView(rootView);
        /** 点击外部不允许关闭dialog */
        setCanceledOnTouchOutside(false);
        // Together with the hidden close icon below, this removes the back key, outside touches
        // and the title bar as ways to dismiss the dialog.
        setCancelable(false);
        // getResId turns the name strings into view IDs, and each cast throws ClassCastException
        // if the layout uses a different widget type.
        oldPasswordEdit = (QGEditText) findViewById(getResId("R.id.mqaw_password_old"));
        newPasswordEdit = (QGEditText) findViewById(getResId("R.id.mqaw_passward_new"));
        confirmPasswordEdit = (QGEditText) findViewById(getResId("R.id.mqaw_password_ver"));
        confirmButton = (Button) findViewById(getResId("R.id.mqaw_btn_yes"));
        eyeView1 = (ImageView) findViewById(getResId("R.id.mqaw_img_modify_eye1"));
        eyeView2 = (ImageView) findViewById(getResId("R.id.mqaw_img_modify_eye2"));
        confirmLineButton = (Button) findViewById(getResId("R.id.mqaw_line_confirm"));
        oldLineButton = (Button) findViewById(getResId("R.id.mqaw_line_oldpwd"));
        newLineButton = (Button) findViewById(getResId("R.id.mqaw_line_newpwd"));
        oldTitleView = (TextView) findViewById(getResId("R.id.mqaw_ed_title_oldpwd"));
        newTitleView = (TextView) findViewById(getResId("R.id.mqaw_ed_title_newpwd"));
        confirmTitleView = (TextView) findViewById(getResId("R.id.mqaw_ed_title_confirm"));
        // Only these three views are registered, matching the branches in onClicks.
        confirmButton.setOnClickListener(listener);
        eyeView1.setOnClickListener(listener);
        eyeView2.setOnClickListener(listener);
        // Typing shows the title once there is text, sets the underline enabled state from whether
        // the field is empty, and re-evaluates the confirm button.
        oldPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The title appears at the first character and hides again when the field is
                // emptied.
                oldTitleView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (oldPasswordEdit.getText().length() > 0) {
                    oldLineButton.setEnabled(true);
                } else {
                    oldLineButton.setEnabled(false);
                }
                // Every edit re-checks all three fields, not just this one.
                updateConfirmButton();
            }
        });
        oldPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {

            @Override
            public void onFocusChange(boolean hasFocus) {
                // Losing focus always hides the title and disables the underline, even if text
                // remains; regaining focus restores both only when the field is non-empty.
                if (!hasFocus) {
                    oldTitleView.setVisibility(View.GONE);
                    oldLineButton.setEnabled(false);
                } else {
                    if (oldPasswordEdit.getText().length() > 0) {
                        oldTitleView.setVisibility(View.VISIBLE);
                        oldLineButton.setEnabled(true);
                    }
                }
            }
        });
        // Same listener pattern as the old-password field, applied to the new password.
        newPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newTitleView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPasswordEdit.getText().length() > 0) {
                    newLineButton.setEnabled(true);
                } else {
                    newLineButton.setEnabled(false);
                }
                updateConfirmButton();
            }
        });
        newPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {

            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    newTitleView.setVisibility(View.GONE);
                    newLineButton.setEnabled(false);
                } else {
                    if (newPasswordEdit.getText().length() > 0) {
                        newTitleView.setVisibility(View.VISIBLE);
                        newLineButton.setEnabled(true);
                    }
                }
            }
        });
        // Same listener pattern again, applied to the confirmation field.
        confirmPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmTitleView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (confirmPasswordEdit.getText().length() > 0) {
                    confirmLineButton.setEnabled(true);
                } else {
                    confirmLineButton.setEnabled(false);
                }
                updateConfirmButton();
            }
        });
        confirmPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {

            @Override
            public void onFocusChange(boolean hasFocus) {
                if (!hasFocus) {
                    confirmTitleView.setVisibility(View.GONE);
                    confirmLineButton.setEnabled(false);
                } else {
                    if (confirmPasswordEdit.getText().length() > 0) {
                        confirmTitleView.setVisibility(View.VISIBLE);
                        confirmLineButton.setEnabled(true);
                    }
                }
            }

        });
        titleBar = (MqawTitleBar) findViewById(getResId("R.id.mqaw_title_bar"));
        titleBar.hideCloseIcon();
    }

    /**
     * Only non-emptiness is checked here, and content rules wait for the click; for example, texts
     * "a", "" and "b" keep the button disabled.
     */
    public void updateConfirmButton() {
        if (oldPasswordEdit.getText().length() > 0
                && newPasswordEdit.getText().length() > 0
                && confirmPasswordEdit.getText().length() > 0) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    public void showToast(String text) {
        // Texts beginning with R.string are looked up through getString; any other text, such as a
        // server message, is shown as is.
        if (text.startsWith("R.string")) {
            text = getString(text);
        }

        // The first call creates the toast on the application context, and later calls only
        // replace its text and show it again.
        if (toast == null) {
            toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public void requestModifyPassword(String oldPassword, String newPassword) {

        // The account comes from stored user info, not from anything typed in the dialog.
        final String account = UserInfo.getUserName(getContext());
        // The request sends the trimmed passwords, while the validator checks below receive the
        // untrimmed arguments.
        final String trimmedOldPassword = oldPassword.trim();
        final String trimmedNewPassword = newPassword.trim();
        String trimmedConfirmPassword = confirmPasswordEdit.getText().trim();
        //用户合法性的校验
        String oldPasswordCheck = InputValidator.checkPassword(UserTypeEnum.SDK,oldPassword,getContext());
        // checkPassword returns InputValidator.OK or a message, and any other value is handed
        // straight to showToast.
        if (!oldPasswordCheck.equals(InputValidator.OK)) {
            //返回弹出信息
            showToast(oldPasswordCheck);
            return;
        }
        //合法性的校验
        String newPasswordCheck = InputValidator.checkPassword(UserTypeEnum.SDK,newPassword,getContext());
        if (!newPasswordCheck.equals(InputValidator.OK)) {
            //返回弹出信息
            showToast(newPasswordCheck);
            return;
        }

        // The comparison is made after trimming, so "abc123 " and "abc123" count as equal here.
        if (!trimmedNewPassword.equals(trimmedConfirmPassword)) {
            showToast("R.string.mqaw_password_match_error");
            return;
        }
        // request runs first and its return value reaches onResult, where a null result is treated
        // as a network error.
        task = new RequestTask<BaseResponse>() {

            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public BaseResponse request() {
                AccountService service = AccountService.getInstance(ModifyPasswordDialog.this.getContext());
                // Sends the trimmed old and new passwords for the account read at the start.
                return service.modifyPassword(account, trimmedOldPassword, trimmedNewPassword);
            }

            @Override
            public void onResult(BaseResponse result) {
                // The waiting dialog shown after execute is closed first, whatever the outcome.
                LoginController.getInstance().cancelWaitingDialog();
                if (result != null) {
                    // Code 0 means success; for any other code the server message is shown only if
                    // it is non-null and non-empty, otherwise nothing appears.
                    if (result.code == 0) {
                        // Saves the account with the new password, the current token and the user
                        // ID, updating an existing record or inserting a new one.
                        RecordStore.RecordEntry entry = new RecordStore.RecordEntry();
                        entry.status = 1;
                        entry.account = account;
                        entry.password = trimmedNewPassword;
                        entry.token = UserInfo.getToken(activity);
                        entry.userId = UserInfo.getUserId(activity);
                        entry.type = AccountLog.DEFAULT_SOURCE;
                        entry.time = System.currentTimeMillis();
                        if (store.contains(entry)) {
                            store.update(entry);
                        } else {
                            store.insert(entry);
                        }
                        // Records the change with an empty extra field.
                        AccountLog.record(activity, new AccountLog.LogEntry(account, trimmedNewPassword,
                                AccountLog.DEFAULT_SOURCE, System.currentTimeMillis(), entry.token, ""));
                        // Both names come from the same UserInfo lookup, so they are equal: the
                        // first branch runs when the name passes checkAccount and equals account,
                        // and the second when it fails checkAccount but still equals account.
                        String selectedDefaultAccount = UserInfo.getUserName(activity);
                        String autologinAccount = UserInfo.getUserName(activity);
                        if (InputValidator.checkAccount(selectedDefaultAccount, activity).equals(InputValidator.OK)
                                && selectedDefaultAccount.equals(account)) {
                            AccountLog.record(activity, new AccountLog.LogEntry(selectedDefaultAccount, trimmedNewPassword,
                                    AccountLog.DEFAULT_SOURCE, System.currentTimeMillis(), entry.token, entry.extra));
                        } else if (!InputValidator.checkAccount(selectedDefaultAccount, activity).equals(InputValidator.OK)
                                && autologinAccount.equals(account)) {
                            AccountLog.record(activity, new AccountLog.LogEntry(autologinAccount, trimmedNewPassword,
                                    AccountLog.DEFAULT_SOURCE, System.currentTimeMillis(), entry.token, entry.extra));
                        }

                        showToast("R.string.mqaw_modify_password_ok");
                    } else {
                        if (result.message != null && !"".equals(result.message)) {
                            showToast(result.message);
                        }
                    }
                } else {
                    showToast("R.string.mqaw_netwrok_error");
                }
            }

            @Override
            public void onFinish() {
            }
        };
        // The task starts before the waiting dialog is shown, and onResult cancels that dialog.
        task.execute();
        LoginController.getInstance().showWaitingDialog();
    }
}
