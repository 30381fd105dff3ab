/*
 * Runs a phone-unbinding form: the user types a phone number, requests a verification code with
 * the send button, then submits the number and code to the account service. bindViews sets input
 * types and length limits, looks up the views, and attaches text and focus listeners that keep the
 * floating titles, underlines, send button and submit button in step with the text. A submit click
 * goes through checkVerifyCode, which stores the trimmed code in a field that the request in
 * submit then reads. On success the stored phone in UserInfo is cleared and a toast is shown.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.captcha.CaptchaSender;
import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.v2.fragment.BaseFragment;
import com.cyvalio.sdk.v2.view.QGEditText;

public class PhoneUnbindFragment extends BaseFragment {

	private static final String LOG_TAG = "quickgame";
	private QGEditText phoneNumberEdit;
	private QGEditText verifyCodeEdit;
	private Button sendCodeButton;
	private Button submitButton;
	private TextView phoneTitle;
	private TextView codeTitle;
	private Button phoneLine;
	private Button codeLine;

	/**
	 * Set only by checkVerifyCode, and read inside submit's request, so it must be filled before
	 * the RequestTask is created.
	 */
	private String verifyCode;

	private boolean checkVerifyCode() {
		verifyCode = verifyCodeEdit.getText().trim();
		// Trimming first means a code made only of spaces counts as empty and is rejected.
		if (TextUtils.isEmpty(verifyCode)) {
			showToast("R.string.mqaw_toast_text_input_verificationcode");
			return false;
		}
		return true;
	}
	private void submit() {
		if (!checkVerifyCode()) {
			return;
		}
		Log.d(LOG_TAG, "  from:" + hostActivity.getIntent().getStringExtra("from"));
		// The phone is sent as typed, without trimming; the 11-character check only gates the
		// send-code button, not submit.
		final String phone = phoneNumberEdit.getText();
		// The phone and token are read before the task starts, so the request uses the values
		// present at the moment of the click.
		final String token = UserInfo.getToken(hostActivity);
		new RequestTask<BaseResponse>() {
			@Override
			public BaseResponse request() {
				return AccountService.getInstance(hostActivity).unbindPhone(token, phone, verifyCode);
			}

			@Override
			public void onResult(BaseResponse response) {
				if (response == null) {
					showToast("R.string.mqaw_netwrok_error");
				} else if (response.code != 0) {
					showToast(response.message);
				} else {
					// Clears the locally stored phone to an empty string so later reads see no
					// bound phone; the form inputs themselves are left as they are.
					UserInfo.setPhone(hostActivity, "");
					showToast("R.string.mqaw_phone_unbind_ok");
				}
			}

			@Override
			public Activity getActivity() {
				return hostActivity;
			}
		}.execute();
	}
	//更新确定按钮状态
	public void updateSubmitButton() {
		// Needs text in both fields but not a full-length phone; for example "123" plus code "1"
		// enables submit.
		if (phoneNumberEdit.getText().length() > 0 && verifyCodeEdit.getText().length() > 0) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	private void bindViews(View view) {
		phoneNumberEdit = (QGEditText) findViewByName("R.id.mqaw_phone_unbind_num");
		verifyCodeEdit = (QGEditText) findViewByName("R.id.mqaw_phone_unbind_identify");
		sendCodeButton = (Button) findViewByName("R.id.mqaw_phone_unbind_identify_button");

		phoneNumberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		verifyCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// LengthFilter caps input at 11 characters for the phone and 6 for the code, and text
		// longer than that is cut to those lengths.
		phoneNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		verifyCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

		submitButton = (Button) findViewByName("R.id.mqaw_phone_unbind_submit");
		sendCodeButton.setOnClickListener(clickListener);
		submitButton.setOnClickListener(clickListener);
		phoneTitle = (TextView) findViewByName("R.id.mqaw_ed_title_pNum");
		codeTitle = (TextView) findViewByName("R.id.mqaw_ed_title_pCode");
		phoneLine = (Button) findViewByName("R.id.mqaw_line_pNum");
		codeLine = (Button) findViewByName("R.id.mqaw_line_pCode");
		titleBar.hideCloseIcon();
		phoneNumberEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void afterTextChanged(Editable s) {
				if (phoneNumberEdit.getText().length() > 0) {
					phoneLine.setEnabled(true);
				} else {
					phoneLine.setEnabled(false);
				}

				// Because the filter caps the phone at 11, length 11 means a full number: 10
				// characters leave the send button disabled, the 11th enables it, and deleting one
				// disables it again.
				if(phoneNumberEdit.getText().length()==11){
					sendCodeButton.setEnabled(true);
				}else{
					sendCodeButton.setEnabled(false);
				}
				updateSubmitButton();
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					phoneTitle.setVisibility(View.VISIBLE);
				}else{
					phoneTitle.setVisibility(View.GONE);
				}
			}
		});
		// Losing focus hides the title and disables the underline even with text present;
		// regaining focus restores them only when the field is non-empty.
		phoneNumberEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				if(!hasFocus){
					phoneTitle.setVisibility(View.GONE);
					phoneLine.setEnabled(false);
				}else{
					if(phoneNumberEdit.getText().length()>0){
						phoneTitle.setVisibility(View.VISIBLE);
						phoneLine.setEnabled(true);
					}
				}
			}
		});
		// Mirrors the phone listener minus the send-button rule: the code underline follows
		// non-empty text and every edit re-runs updateSubmitButton.
		verifyCodeEdit.addTextChangedListener(new QGEditText.TextChangedListener() {
			@Override
			public void afterTextChanged(Editable s) {
				if (verifyCodeEdit.getText().length() > 0) {
					codeLine.setEnabled(true);
				} else {
					codeLine.setEnabled(false);
				}
				updateSubmitButton();
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					codeTitle.setVisibility(View.VISIBLE);
				}else{
					codeTitle.setVisibility(View.GONE);
				}
			}
		});
		verifyCodeEdit.addFocusChangeListener(new QGEditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(boolean hasFocus) {
				if(!hasFocus){
					codeTitle.setVisibility(View.GONE);
					codeLine.setEnabled(false);
				}else{
					if(verifyCodeEdit.getText().length()>0){
						codeTitle.setVisibility(View.VISIBLE);
						codeLine.setEnabled(true);
					}
				}
			}
		});
	}

	@Override
	public void initView(View contentView) {
		bindViews(contentView);
		setupListeners();
	}

	@Override
	public String getLayoutName() {
		return "R.layout.mqaw_fragment_phone_unbind";
	}

	@Override
	public String getTitleName() {
		return "R.string.mqaw_phoneunbind_phone_unbind";
	}

	@Override
	public void onClick(int vId) {
		// Returning here keeps a submit click from also reaching the send-code check below.
		if (vId == submitButton.getId()) {
			submit();
			return;
		}
		// a code for unbinding (purpose "4") to the phone typed
		if (vId == sendCodeButton.getId()) {
			// The phone text is passed untrimmed, together with the username from stored UserInfo.
			new CaptchaSender().send(hostActivity, UserInfo.getUserName(hostActivity), phoneNumberEdit.getText(), "4", sendCodeButton);
		}
	}

	private void setupListeners() {
	}
}
