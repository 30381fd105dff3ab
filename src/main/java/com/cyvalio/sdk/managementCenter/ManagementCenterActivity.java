/*
 * Hosts the user management center as one activity whose content area shows a stack of BaseView
 * pages. Static openers pass the start page and launch mode in intent extras. onCreate reads them
 * into static flags, builds the tab bar from config switches and shows the start page. Tab or menu
 * clicks reset the stack to one root page, pages push further pages through the ViewContainer
 * methods, and back pops them until the stack empties and the activity closes. When opened for
 * phone binding, leaving the bind page reports to a stored callback instead of popping.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.container.BaseView;
import com.cyvalio.sdk.core.container.ViewContainer;
import com.cyvalio.sdk.core.data.ContactInfo;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.core.service.CustomerServiceView;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.utils.StringLookup;
import com.cyvalio.sdk.managementCenter.views.AccountManagementView;
import com.cyvalio.sdk.managementCenter.views.ActivityGiftBagView;
import com.cyvalio.sdk.managementCenter.views.BindPhoneView;
import com.cyvalio.sdk.managementCenter.views.GiftBagView;
import com.cyvalio.sdk.managementCenter.views.NoticeView;
import com.cyvalio.sdk.v2.widget.tabbar.EasyIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ManagementCenterActivity extends Activity implements View.OnClickListener, ViewContainer
{
    /**
     * Intent extra keys, written by the static openers and read in onCreate.
     */
    public static final String MC_VIEW_ID = "mc_view_id";
    public static final String MC_OPEN_FOR_BIND = "mc_open_for_bind";
    public static final String MC_OPEN_FROM_BUTTON = "mc_open_source";
    /**
     * Static, so shared by every instance and overwritten by each onCreate; onBackPressed reads
     * them later.
     */
    public static boolean isOpenedForBindPhone = false;
    public static boolean isOpenedFromButton = false;
    /**
     * Set by openUserManagementCenterForBind before launch and read when the bind page is left
     * with back; nothing here clears it.
     */
    public static IBindPhoneCallback bindCallback = null;
    /**
     * Page ids handled by showViewById; ids 3 and 5 have no case there, so they only change
     * cur_view_id and leave the stack as it is.
     */
    public static final int ACCOUNT_MANAGEMENT_VIEW_ID = 1;
    public static final int GIFT_BAG_VIEW_ID = 2;
    public static final int HOT_GAMES_VIEW_ID = 3;
    public static final int BIND_PHONE_VIEW_ID = 4;
    public static final int BBS_VIEW_ID = 5;
    public static final int CUSTOMER_SERVICES_VIEW_ID = 6;
    public static final int ACTIVITY_GIFT_BAG_ID = 7;
    public static final int NOTICE_ID = 8;
    /**
     * Tab titles. onTabClick picks the page by comparing these strings, so each tab's title must
     * equal one of them.
     */
    private static final String menu_name_account = "账号";
    private static final String menu_name_gift_bag = "红包";
    private static final String menu_name_activity_gift_bag = "礼包";
    private static final String menu_name_notice = "消息";
    private int cur_view_id = ACCOUNT_MANAGEMENT_VIEW_ID;
    public LinearLayout currentView;
    public AsyncTask<?, ?, ?> async = null;
    /**
     * Page stack; after any push, or any pop in onBackPressed that leaves pages, the top page is
     * the one on screen.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>();
    private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private Dialog waitingDialog = null;
    public RelativeLayout backBt;
    private Button titleStep1;
    private Button titleStep2;
    private LinearLayout menu_items;
    private LinearLayout titleBar;
    public LinearLayout titleSteps;
    private LinearLayout shadowLayout;
    private LinearLayout logoBar;
    private TextView titleDes;
    private ScrollView content;
    public EasyIndicator mEasyIndicator;

    /**
     * 打开用户管理中心并进入绑定手机页面
     */
    public static void openUserManagementCenterForBind(Context context, IBindPhoneCallback callback)
    {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        // NEW_TASK is needed because the context passed in may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.BIND_PHONE_VIEW_ID);
        intent.putExtra(ManagementCenterActivity.MC_OPEN_FOR_BIND, true);
        // Stored before the start so it is in place when the new activity's back handling runs.
        bindCallback = callback;
        context.startActivity(intent);
    }

    public static void openUserManagementCenterFromButton(Context context)
    {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ManagementCenterActivity.MC_VIEW_ID, ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID);
        intent.putExtra(MC_OPEN_FROM_BUTTON, true);
        context.startActivity(intent);
    }

    /**
     * Every handled id clears the stack first, so switching tabs discards pages pushed on top of
     * the previous root.
     */
    private void showViewById(int view_id)
    {
        cur_view_id = view_id;
        switch (view_id)
        {
            case ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID:
                vStack.clear();
                pushViewToStack(new AccountManagementView(this, this));
                break;
            case ManagementCenterActivity.BIND_PHONE_VIEW_ID:
                vStack.clear();
                // The account page goes under the bind page, so back from it lands on the account
                // page when not in bind mode.
                pushViewToStack(new AccountManagementView(this, this));
                if (isOpenedForBindPhone)
                {
                    String phoneNo = UserInfo.getPhone(getBaseContext());

                    // In bind mode with a phone already saved, the bind page is built with that
                    // number. Otherwise the plain bind page is shown.
                    if (phoneNo != null && !"".equals(phoneNo))
                    {
                        pushViewToStack(new BindPhoneView(getBaseContext(), this, phoneNo));
                        break;
                    }
                }
                pushViewToStack(new BindPhoneView(getBaseContext(), this));
                break;
            case ManagementCenterActivity.CUSTOMER_SERVICES_VIEW_ID:
                vStack.clear();
                pushViewToStack(new CustomerServiceView(getBaseContext(), this));
                break;
            case ManagementCenterActivity.GIFT_BAG_VIEW_ID:
                vStack.clear();
                pushViewToStack(new GiftBagView(this, this));
                break;
            case ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID:
                vStack.clear();
                pushViewToStack(new ActivityGiftBagView(this, this));
                break;
            case ManagementCenterActivity.NOTICE_ID:
                vStack.clear();
                pushViewToStack(new NoticeView(this, this));
                break;

        }
    }

    @Override
    public void cancelWaitingDialog()
    {
        if ((null != waitingDialog) && (waitingDialog.isShowing()))
        {
            waitingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showWaitingDialog always
        // builds a fresh one.
        waitingDialog = null;
    }

    public void initView()
    {
        mEasyIndicator = findViewById(ResUtil.getId(getBaseContext(),"mqaw_title_indicator"));
        titleBar = ((LinearLayout) findViewById(ResUtil.getId(
                getBaseContext(), "mqaw_title_bar")));
        titleDes = ((TextView) findViewById(ResUtil.getId(
                getBaseContext(), "mqaw_title_desc")));
        titleSteps = ((LinearLayout) findViewById(ResUtil
                .getId(getBaseContext(), "mqaw_title_steps")));
        titleStep1 = (Button) findViewById(ResUtil.getId(
                getBaseContext(), "mqaw_step1"));
        titleStep2 = ((Button) findViewById(ResUtil.getId(
                getBaseContext(), "mqaw_step2")));
        shadowLayout = ((LinearLayout) findViewById(ResUtil.getId(
                getBaseContext(), "mqaw_account_title_shadow")));
        menu_items = ((LinearLayout) findViewById(ResUtil.getId(
                getBaseContext(), "mqaw_menu_items")));

        // Tabs come in a fixed order, account first, then each optional tab whose switch equals 1.
        // For example, gift switch 0, activity flag 1 and notice flag 0 give two tabs, 账号 at
        // position 0 and 礼包 at position 1.
        List<String> menu_nameList = new ArrayList<>();
        menu_nameList.add(menu_name_account);

        if (ContactInfo.getGiftBagSwitch(this) == 1)
        {

            menu_nameList.add(menu_name_gift_bag);
        }

        if (SdkConfig.activityGiftBagFlag == 1)
        {
            menu_nameList.add(menu_name_activity_gift_bag);
        }

        if (SdkConfig.noticeFlag == 1)
        {
            menu_nameList.add(menu_name_notice);
        }

        backBt = (RelativeLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_back"));
        backBt.setOnClickListener(this);

        content = ((ScrollView) findViewById(ResUtil.getId(
                getBaseContext(), "mqaw_m_content")));
        String[] menu_name = menu_nameList.toArray(new String[menu_nameList.size()]);

        mEasyIndicator.setTabTitles(menu_name);
        mEasyIndicator.setOnTabClickListener(new EasyIndicator.OnTabClickListener()
        {
            @Override
            public void onTabClick(String title, int position)
            {


                if (menu_name_account.equals(title))
                {

                    showViewById(ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID);
                }
                else if (menu_name_gift_bag.equals(title))
                {

                    showViewById(ManagementCenterActivity.GIFT_BAG_VIEW_ID);

                }
                else if (menu_name_activity_gift_bag.equals(title))
                {

                    showViewById(ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID);

                }
                else if (menu_name_notice.equals(title))
                {

                    showViewById(ManagementCenterActivity.NOTICE_ID);

                }
            }
        });

        // Shows the page chosen in onCreate, which is not always the first tab.
        showViewById(cur_view_id);
    }

    @Override
    public void onBackPressed()
    {
        // Popping and redisplay run under the activity's lock, the same lock pushViewToStack
        // holds.
        synchronized (this)
        {
            // With an empty stack the press is ignored and the activity stays open.
            if ((this.vStack != null) && (!this.vStack.isEmpty()) && (this.vStack.size() != 0))
            {
                // In bind mode, leaving the bind page ends the activity instead of popping. The
                // callback gets -2 with the saved phone when one exists, or -1 with an empty
                // phone. With no callback set, the press is consumed and nothing else happens.
                if ((this.vStack.peek() instanceof BindPhoneView) && (isOpenedForBindPhone))
                {
                    String username = UserInfo.getUserName(getBaseContext());
                    String token = UserInfo.getToken(getBaseContext());
                    String phoneNo = UserInfo.getPhone(getBaseContext());
                    if (bindCallback == null)
                    {
                        return;
                    }
                    if ((phoneNo != null) && (!"".equals(phoneNo)))
                    {
                        bindCallback.callback(-2, username, token, phoneNo);
                    }
                    else
                    {
                        bindCallback.callback(-1, username, token, "");
                    }
                    finish();
                    return;
                }
                popViewFromStack();
                if (this.vStack.size() > 0)
                {
                    updateContent(this.vStack.peek());
                }
                else
                {
                    // SdkManager is told of the close only when the center was not opened through
                    // openUserManagementCenterFromButton.
                    if (!isOpenedFromButton)
                    {
                        com.cyvalio.sdk.SdkManager.getInstance().onManagementCenterClosed(this);
                    }
                    super.onBackPressed();
                }

            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Ids are resolved by resource name on each click through ResUtil, so the names must match
        // the layout.
        if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_back"))
        {
            onBackPressed();
        }
        else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_acct"))
        {
            showViewById(ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID);
        }
        else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_serv"))
        {
            showViewById(ManagementCenterActivity.CUSTOMER_SERVICES_VIEW_ID);
        }
        else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_gift_bag"))
        {

            showViewById(ManagementCenterActivity.GIFT_BAG_VIEW_ID);
        }
        else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_activity_gift_bag"))
        {
            showViewById(ManagementCenterActivity.ACTIVITY_GIFT_BAG_ID);
        }
        else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_notice"))
        {
            showViewById(ManagementCenterActivity.NOTICE_ID);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(ResUtil.getLayoutId(getBaseContext(), "mqaw_management_center_activity"));
        // Without the view id extra, the start page is the gift bag page when the gift bag switch
        // is 1, otherwise the account page.
        if (getIntent() != null)
        {
            if (ContactInfo.getGiftBagSwitch(this) == 1)
            {
                cur_view_id = getIntent().getIntExtra(MC_VIEW_ID, GIFT_BAG_VIEW_ID);
            }
            else
            {
                cur_view_id = getIntent().getIntExtra(MC_VIEW_ID, ACCOUNT_MANAGEMENT_VIEW_ID);
            }
            // Both flags default to false, so a launch without these extras clears values left by
            // an earlier launch.
            isOpenedFromButton = getIntent().getBooleanExtra(MC_OPEN_FROM_BUTTON, false);
            isOpenedForBindPhone = getIntent().getBooleanExtra(MC_OPEN_FOR_BIND, false);
            Logger.log("ManagementCenterActivity Opened with viewid=" + cur_view_id + " isOpenedFromButton=" + isOpenedFromButton + " isOpenedForBindPhone=" + isOpenedForBindPhone);
        }
        initView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Dialog stack calls are accepted but do nothing.
     */
    @Override
    public void popDialogFromStack() {}

    @Override
    public void popViewFromStack()
    {
        if (this.vStack.size() > 0)
        {
            this.vStack.pop();
        }
    }

    @Override
    public void popViewFromStackWithUpdatedContent()
    {
        // Runs the full back logic, including the bind callback when the bind page is on top.
        onBackPressed();
    }

    @Override
    public void pushDialogToStack(Dialog dialog) {}

    /**
     * The page is displayed as soon as it is pushed, so this must run on the UI thread since it
     * changes views.
     */
    @Override
    public synchronized void pushViewToStack(BaseView view)
    {
        this.vStack.push(view);
        updateContent(view);
    }

    @Override
    public void setTitleDesc(int visibility, String text)
    {
        // A null text keeps the current one.
        titleDes.setVisibility(visibility);
        if (text != null)
        {
            titleDes.setText(text);
        }
    }

    @Override
    public void setTitleStep1Content(String text)
    {
        titleStep1.setText(text);
    }

    @Override
    public void setTitleStep2Content(String text)
    {
        titleStep2.setText(text);
    }

    /**
     * Only the first parameter is used.
     */
    public void showMenuItems(int visibility, int paramInt2)
    {
        menu_items.setVisibility(visibility);
    }

    public void showShadowView(boolean show)
    {
        if (show)
        {
            // True sets the shadow drawable; false replaces it with a fixed solid color.
            shadowLayout.setBackgroundDrawable(getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(getBaseContext(), "mqaw_shadow")));
        }
        else
        {
            shadowLayout.setBackgroundColor(-658195);
        }
    }

    @Override
    public void showTitleBar(boolean show)
    {
        if (show)
        {
            if (titleBar != null)
            {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (titleBar != null)
            {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showTitleSteps(int visibility, int step)
    {
        titleSteps.setVisibility(visibility);
        // Any step other than 1 or 2 leaves the current selection unchanged.
        if (step == 1)
        {
            titleStep1.setSelected(true);
            titleStep2.setSelected(false);
        }
        else if (step == 2)
        {
            titleStep1.setSelected(false);
            titleStep2.setSelected(true);
        }
    }

    @Override
    public void showToastMsg(final String msg)
    {
        // Posted to the UI thread, so pages may call it from worker threads.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(ManagementCenterActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void showWaitingDialog()
    {
        // Any earlier dialog is dismissed first, so at most one waiting dialog is tracked.
        cancelWaitingDialog();
        View view = LayoutInflater.from(getBaseContext()).inflate(ResUtil.getLayoutId(getBaseContext(), "mqaw_waiting_dialog"), null);
        LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getId(getBaseContext(), "mqaw_waiting_dialog_layout"));
        ImageView imageView = (ImageView) view.findViewById(ResUtil.getId(getBaseContext(), "mqaw_waiting_img"));
        Animation animation = AnimationUtils.loadAnimation(this, ResUtil.getAnimId(getBaseContext(), "mqaw_waiting_anim"));
        imageView.startAnimation(animation);

        waitingDialog = new Dialog(this, ResUtil.getStyleId(getBaseContext(), "mqaw_waiting_dialog"));
        // Touching outside does not close it, but back does, because it is cancelable, and that
        // fires the cancel listener.
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        waitingDialog.setCancelable(true);
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {

            @Override
            public void onCancel(DialogInterface dialog)
            {
                // A cancel shows a toast and sets the cancelled flag on the top page; with an
                // empty stack the toast and flag are skipped.
                if (vStack.size() > 0)
                {
                    showToastMsg(StringLookup.getString(getBaseContext(), ResUtil.getStringId(getBaseContext(), "mqaw_operate_cancelled")));
                    vStack.peek().setCancelled(true);
                }
            }
        });
        waitingDialog.show();
    }

    public void updateContent(View v)
    {
        content.setVisibility(View.VISIBLE);
        // The scroll view holds exactly one child, the page passed in.
        content.removeAllViews();
        content.addView(v, contentLayoutParams);
    }

    /**
     * Empty, so the visibility passed in has no effect; the logo bar field is never bound.
     */
    @Override
    public void showLogoBar(int visibility)
    {

    }
}
