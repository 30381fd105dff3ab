/*
 * Shows a two-step password-recovery dialog. The steps sit in a ViewFlipper, alongside a tip about
 * recovering through an SMS from the bound phone and the support hotline and QQ contacts. onCreate
 * builds every view through initView, so the public view fields stay null until the dialog is
 * first shown. Contact values come from ContactInfo. The SMS number and body are kept in smsNumber
 * and smsBody, which both the tip text and the send button read. previousStep and nextStep move
 * the flipper between its pages and call setStep to highlight the matching step button, and
 * currentStep stops them from flipping twice in the same direction.
 */
package com.cyvalio.sdk.login.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.utils.StringLookup;
import com.cyvalio.sdk.core.account.RecordStore;
import com.cyvalio.sdk.core.config.SdkConfig.ConfigFlags;
import com.cyvalio.sdk.core.data.ContactInfo;
import com.cyvalio.sdk.login.LoginController;

public class FindPasswordDialog extends Dialog {
    public RelativeLayout backLayout;
    public ViewFlipper viewFlipper;
    public TextView titleText;
    /**
     * 显示是否绑定手机的提示text view
     */
    public TextView tipText;
    /**
     * 客服热线的text view
     */
    public TextView hotlineText;
    /**
     * 客服qq的text view
     */
    public TextView qqText;
    /**
     * 申请表的热线text view
     */
    public TextView applyHotlineText;
    /**
     * 申请表的qq的text view
     */
    public TextView applyQqText;

    /**
     * Both stay empty unless ContactInfo supplies a non-empty value in initView. While either is
     * empty, the send button does nothing and the tip is hidden.
     */
    public String smsBody="";
    public String smsNumber="";


    private View contentView;
    /**
     * Either 1 or 2, matching the flipper page on screen. previousStep and nextStep read it to
     * skip a flip that would move past either page.
     */
    public int currentStep = 1;
    private Button step1Button;
    private Button step2Button;
    private LinearLayout stepsLayout;
    private LinearLayout phoneLayout;

    private RecordStore recordStore;

    private Button sendButton;


    public Button getStep1Button() {
        return step1Button;
    }

    public Button getStep2Button() {
        return step2Button;
    }


    private Activity activity;

    /**
     * The '?' and '!' marks are placeholders. initView replaces '!' with smsNumber, then '?' with
     * smsBody, and renders the result with Html.fromHtml.
     */
    public final String tipHtml = "<span><font color='#535353'>您可以使用绑定手机编辑短信</font><font color='#ff7700'>?</font><font color='#535353'>发送到\u0020\u0020</font><font color='#ff7700'>!</font><font color='#535353'>找回密码！</font></span>\u0020";

    public FindPasswordDialog(final Activity activity) {
        super(activity, ResUtil.getStyleId(activity,"mqaw_login_dialog"));
        this.activity = activity;
        recordStore = new RecordStore(activity.getBaseContext());
    }

    private void initView() {
        // The layout, and every id, style and animation below, is resolved by name through
        // ResUtil.
        contentView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity,"mqaw_find_password_view"), null);
        backLayout = (RelativeLayout) contentView.findViewById(ResUtil.getId(activity,"mqaw_back"));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this dialog, then asks LoginController to go back to the previous screen.
                FindPasswordDialog.this.dismiss();
                LoginController.getInstance().goBack();
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);


        stepsLayout = (LinearLayout) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_title_steps"));
        step1Button = (Button) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_step1"));
        step2Button = (Button) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_step2"));
        viewFlipper=(ViewFlipper)findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_view_flipper"));
        tipText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_111"));
        sendButton = (Button) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_phone_send_bt"));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the system SMS composer addressed to smsNumber with smsBody prefilled,
                // started as a new task through FLAG_ACTIVITY_NEW_TASK. Nothing happens when
                // either value is empty.
                if (!smsNumber.equals("") && !smsBody.equals("")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + smsNumber));
                    sendIntent.putExtra( "sms_body", smsBody);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(sendIntent);
                }

            }
        });
        phoneLayout = (LinearLayout) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_1_2"));
        // If the permission is missing or the lookup throws, the phone layout is hidden.
        int phoneType = TelephonyManager.PHONE_TYPE_NONE;

        try {
            // targetSdkVersion >= 23且sdk版本是6.0或者以上需要动态申请权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getBaseContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                phoneType = telephonyManager.getPhoneType();
            }
        } catch (Exception e) {
            // 出错时按无电话处理
        }
        // Devices that report no telephony radio fall into the same hidden case as a denied or
        // failed lookup.
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
        }

        hotlineText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_phone_hotline_tv"));
        qqText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_phone_qq_tv"));
        applyHotlineText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_apply_hotline_tv"));
        applyQqText = (TextView) findViewById(ResUtil.getId(activity.getBaseContext(),"mqaw_find_apply_qq_tv"));

        String qqStr = ContactInfo.getQq(activity.getBaseContext());
        String hotlineStr = ContactInfo.getHotline(activity.getBaseContext());
        String smsBodyStr = ContactInfo.getSmsBody(activity.getBaseContext());
        String smsNumberStr = ContactInfo.getSmsNumber(activity.getBaseContext());

        // Every lowercase 'x' in the looked-up template is replaced by the value, so the template
        // must hold 'x' only where the number goes. When the value is null or empty, the views
        // keep their layout text.
        if(hotlineStr != null && !"".equals(hotlineStr)){
            hotlineText.setText(StringLookup.getString(getContext(),ResUtil.getStringId(activity.getBaseContext(),"mqaw_hotline")).replace("x", hotlineStr));
            applyHotlineText.setText(StringLookup.getString(getContext(),ResUtil.getStringId(activity.getBaseContext(),"mqaw_hotline")).replace("x", hotlineStr));
        }
        // Same substitution for the QQ number, written into both the phone page and the
        // application page.
        if(qqStr != null && !"".equals(qqStr)){
            qqText.setText(StringLookup.getString(getContext(),ResUtil.getStringId(activity.getBaseContext(),"mqaw_qq")).replace("x", qqStr));
            applyQqText.setText(StringLookup.getString(getContext(),ResUtil.getStringId(activity.getBaseContext(),"mqaw_qq")).replace("x", qqStr));
        }

        if (smsBodyStr != null && !"".equals(smsBodyStr)) {
            smsBody = smsBodyStr;
        }
        if (smsNumberStr != null && !"".equals(smsNumberStr)) {
            smsNumber = smsNumberStr;
        }


        // The tip shows only when both SMS values are set and ConfigFlags.SMS_ENABLED equals 0.
        // For example, with number 12345 and body RESET, '!' becomes 12345 and '?' becomes RESET
        // inside the coloured spans.
        if (smsBody != null && !"".equals(smsBody) && smsNumber != null && !"".equals(smsNumber) && ConfigFlags.SMS_ENABLED == 0) {
            String html = tipHtml.replace("!", smsNumber).replace("?", smsBody);

            tipText.setVisibility(View.VISIBLE);
            tipText.setText(Html.fromHtml(html));

        } else {
            //隐藏找回密码页面，提示 你可以使用绑定手机编辑短信 发送到  X  找回密码
            tipText.setVisibility(View.GONE);

        }
    }


    /**
     * Returns to page 1 with left-to-right animations. The animations are set before showPrevious
     * because the flipper uses whatever is set at the moment of the flip.
     */
    public void previousStep(){
        if(currentStep != 1){
            setStep(View.VISIBLE, 1);
            currentStep = 1;
            viewFlipper.setInAnimation(getContext(),
                    ResUtil.getAnimId(activity.getBaseContext(),"mqaw_find_in_left_to_right"));
            viewFlipper.setOutAnimation(getContext(),
                    ResUtil.getAnimId(activity.getBaseContext(),"mqaw_find_out_left_to_right"));
            viewFlipper.showPrevious();
        }
    }

    /**
     * 显示第二步
     */
    public void nextStep() {
        // The currentStep guard keeps repeated calls from calling showNext again, which would move
        // the flipper on and wrap past its last child.
        if(currentStep != 2){
            currentStep = 2;
            setStep(View.VISIBLE, 2);

            viewFlipper.setInAnimation(getContext(),
                    ResUtil.getAnimId(activity.getBaseContext(),"mqaw_find_in_right_to_left"));
            viewFlipper.setOutAnimation(getContext(),
                    ResUtil.getAnimId(activity.getBaseContext(),"mqaw_find_out_right_to_left"));
            viewFlipper.showNext();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Shows or hides the step indicator and marks exactly one step button as selected. Any step
     * other than 1 or 2 changes only the visibility and leaves the selection as it was. It never
     * touches currentStep or the flipper.
     */
    public void setStep(int visibility, int step){
        stepsLayout.setVisibility(visibility);
        if(step == 1){
            step1Button.setSelected(true);
            step2Button.setSelected(false);
        }else if(step == 2){
            step1Button.setSelected(false);
            step2Button.setSelected(true);
        }
    }
}
