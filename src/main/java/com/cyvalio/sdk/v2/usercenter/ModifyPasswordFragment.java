/*
 * Presents a change-password form with old, new and confirm fields, keeps the submit button and
 * per-field decorations in step with the typed text, and sends the change to the account service.
 * bindViews looks up the views and attaches text and focus listeners, and each edit re-runs
 * updateSubmitButton. A submit click goes through checkInput, which stores the old and new
 * passwords in fields that onClick then passes to resetPassword. The request runs through
 * RequestTask and its outcome is shown as a toast. Two eye icons switch masking on the new and
 * confirm fields.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.v2.fragment.BaseFragment;
import com.cyvalio.sdk.v2.view.QGEditText;

public class ModifyPasswordFragment extends BaseFragment {

	private QGEditText oldPasswordEdit;
	private QGEditText newPasswordEdit;
	private QGEditText confirmPasswordEdit;
	private Button submitButton;
	/**
	 * Filled by checkInput and read by onClick right after it returns true, so they hold the text
	 * from the last submit attempt.
	 */
	private String oldPassword, newPassword;
	/**
	 * eyeIcon1 controls newPasswordEdit and eyeIcon2 controls confirmPasswordEdit; each icon's
	 * selected state records whether its field is currently shown unmasked.
	 */
	private ImageView eyeIcon1, eyeIcon2;
	private TextView oldPasswordTitle;
	private TextView newPasswordTitle;
	private TextView confirmTitle;
	/**
	 * Underline views for each field: enabled while the field has text, and disabled when it is
	 * emptied or loses focus.
	 */
	private Button oldPasswordLine;
	private Button newPasswordLine;
	private Button confirmLine;

	/**
	 * 验证输入
	 */
	private boolean checkInput() {
		oldPassword = oldPasswordEdit.getText();
		newPassword = newPasswordEdit.getText();
		String confirmPwd = confirmPasswordEdit.getText();
		// The mismatch is checked before the length, so a mismatched pair shows only the mismatch
		// toast even if the new password is also too short.
		if (!newPassword.equals(confirmPwd)) {
			showToast("R.string.mqaw_toast_text_diffrent_input");
			return false;
		}
		// Accepts 6 to 16 characters inclusive: "abc12" (5) fails, "abc123" (6) passes, and a
		// 17-character entry fails.
		if (newPassword.length() < 6 || newPassword.length() > 16) {
			showToast("R.string.mqaw_toast_text_register_notice_length_error");
			return false;
		}

		return true;
	}

	//更新确定按钮状态
	public void updateSubmitButton() {
		// Only checks that all three fields are non-empty; the length and match rules are left to
		// checkInput on click.
		if (oldPasswordEdit.getText().length() > 0 && newPasswordEdit.getText().length() > 0 && confirmPasswordEdit.getText().length() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	private void bindViews(View view) {
		oldPasswordEdit = (QGEditText) findViewByName("R.id.mqaw_password_old");
		newPasswordEdit = (QGEditText) findViewByName("R.id.mqaw_passward_new");
		confirmPasswordEdit = (QGEditText) findViewByName("R.id.mqaw_password_ver");
		submitButton = (Button) findViewByName("R.id.mqaw_btn_yes");

		eyeIcon1 = (ImageView) findViewByName("R.id.mqaw_img_modify_eye1");
		eyeIcon2 = (ImageView) findViewByName("R.id.mqaw_img_modify_eye2");

		confirmLine=(Button) findViewByName("R.id.mqaw_line_confirm");
		oldPasswordLine = (Button) findViewByName("R.id.mqaw_line_oldpwd");
		newPasswordLine = (Button) findViewByName("R.id.mqaw_line_newpwd");

		oldPasswordTitle = (TextView) findViewByName("R.id.mqaw_ed_title_oldpwd");
		newPasswordTitle = (TextView) findViewByName("R.id.mqaw_ed_title_newpwd");
		confirmTitle = (TextView) findViewByName("R.id.mqaw_ed_title_confirm");

		submitButton.setOnClickListener(clickListener);
		eyeIcon1.setOnClickListener(clickListener);
		eyeIcon2.setOnClickListener(clickListener);
		// onTextChanged drives the floating title from the live text, and afterTextChanged drives
		// the underline and submit state; the same pair is repeated for the new and confirm
		// fields.
		oldPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void afterTextChanged(Editable s) {
				if (oldPasswordEdit.getText().length() > 0) {
					oldPasswordLine.setEnabled(true);
				} else {
					oldPasswordLine.setEnabled(false);
				}
				updateSubmitButton();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					oldPasswordTitle.setVisibility(View.VISIBLE);
				}else{
					oldPasswordTitle.setVisibility(View.GONE);
				}
			}
		});

		// Losing focus hides the title and disables the underline even if text remains; regaining
		// focus restores both only when the field is non-empty.
		oldPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
					if(!hasFocus){
						oldPasswordTitle.setVisibility(View.GONE);
						oldPasswordLine.setEnabled(false);
					}else{
						if(oldPasswordEdit.getText().length()>0){
							oldPasswordTitle.setVisibility(View.VISIBLE);
							oldPasswordLine.setEnabled(true);
						}
					}
			}
		});
		newPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void afterTextChanged(Editable s) {
				if (newPasswordEdit.getText().length() > 0) {
					newPasswordLine.setEnabled(true);
				} else {
					newPasswordLine.setEnabled(false);
				}

				updateSubmitButton();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					newPasswordTitle.setVisibility(View.VISIBLE);
				}else{
					newPasswordTitle.setVisibility(View.GONE);
				}
			}
		});

		newPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				if(!hasFocus){
					newPasswordTitle.setVisibility(View.GONE);
					newPasswordLine.setEnabled(false);
				}else{
					if(newPasswordEdit.getText().length()>0){
						newPasswordTitle.setVisibility(View.VISIBLE);
						newPasswordLine.setEnabled(true);
					}
				}
			}
		});
		confirmPasswordEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void afterTextChanged(Editable s) {
				if (confirmPasswordEdit.getText().length() > 0) {
					confirmLine.setEnabled(true);
				} else {
					confirmLine.setEnabled(false);
				}
				updateSubmitButton();
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					confirmTitle.setVisibility(View.VISIBLE);
				}else{
					confirmTitle.setVisibility(View.GONE);
				}
			}
		});

		confirmPasswordEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				if(!hasFocus){
					confirmTitle.setVisibility(View.GONE);
					confirmLine.setEnabled(false);
				}else{
					if(confirmPasswordEdit.getText().length()>0){
						confirmTitle.setVisibility(View.VISIBLE);
						confirmLine.setEnabled(true);
					}
				}
			}
		});
		titleBar.hideCloseIcon();
	}

	@Override
	public void initView(View contentView) {
		bindViews(contentView);
	}

	@Override
	public String getLayoutName() {
		return "R.layout.mqaw_fragment_modify_password";
	}

	@Override
	public String getTitleName() {
		return "R.string.mqaw_modifypsw_reset_password";
	}

	@Override
	public void onClick(int vId) {
		if (vId == submitButton.getId()) {
			if (!checkInput()) {
				return;
			}
			resetPassword(oldPassword, newPassword);

		} else if (vId == eyeIcon1.getId() || vId == eyeIcon2.getId()) {
			// Only the clicked icon flips, and its new selected state picks both the drawable and
			// the input type, so the icon and the masking stay in step.
			ImageView eye = vId == eyeIcon1.getId() ? eyeIcon1 : eyeIcon2;
			eye.setSelected(!eye.isSelected());
			eye.setImageResource(ResUtil.getDrawableId(hostActivity, eye.isSelected() ? "mqaw_eye_on" : "mqaw_eye_off"));
			(eye == eyeIcon1 ? newPasswordEdit : confirmPasswordEdit).setInputType(eye.isSelected()
					? EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT
					: EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
		}
	}

	/**
	 * The request uses these parameters, not the fields, with the username read from stored
	 * UserInfo. A null response shows a network error, a non-zero code shows the server's message,
	 * and code 0 shows the success toast; the inputs are not cleared in any case.
	 */
	public void resetPassword(String oldPassword, String newPassword) {
		new RequestTask<BaseResponse>() {
			@Override
			public BaseResponse request() {
				return AccountService.getInstance(hostActivity).modifyPassword(UserInfo.getUserName(hostActivity), oldPassword, newPassword);
			}

			@Override
			public void onResult(BaseResponse response) {
				if (response == null) {
					showToast("R.string.mqaw_netwrok_error");
				} else if (response.code != 0) {
					showToast(response.message);
				} else {
					showToast("R.string.mqaw_modify_password_ok");
				}
			}

			@Override
			public Activity getActivity() {
				return hostActivity;
			}
		}.execute();
	}
}
