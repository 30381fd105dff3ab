/*
 * Builds the red-packet center screen from the singleton envelope config and the role params. The
 * screen has a header with role, server, level, tip and total amount, then a radio row and a
 * MoneyViewPager with one tab and one page per award config that has red packets; the tabs and
 * pages are kept in step both ways. A single ArrCountDownTimer drives every countdown through the
 * shared times list. Slot 0 of that list is the activity end, and the later slots follow the
 * packets of all kept configs in order. Tapping a page's claim button calls
 * HttpActions.receiveEnvelopes. On success the configs and times are rewritten so the claimed
 * packet moves to the end of its config with status 2.
 */
package com.drarinor.integrate.redpacket.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.bean.SubmitExtraDataParams;
import com.drarinor.integrate.redpacket.adapter.AwardAdapter;
import com.drarinor.integrate.redpacket.bean.AwardConfigBean;
import com.drarinor.integrate.redpacket.bean.CxyInfoBean;
import com.drarinor.integrate.redpacket.bean.EnvelopesRoleBean;
import com.drarinor.integrate.redpacket.bean.RedPacketConfig;
import com.drarinor.integrate.redpacket.common.ArrCountDownTimer;
import com.drarinor.integrate.redpacket.common.HttpActions;
import com.drarinor.integrate.redpacket.common.RedPacketUtils;
import com.drarinor.integrate.redpacket.dlg.EnvDlgFactory;
import com.drarinor.integrate.redpacket.dlg.EnvRuleDlg;
import com.drarinor.integrate.redpacket.dlg.EnvShareDlg;
import com.drarinor.integrate.util.DeviceUtil;
import com.drarinor.integrate.util.LogUtil;
import com.drarinor.integrate.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

public class EnvelopesCenterView {
    private Context mContext;
    private View mView;
    private RadioGroup rgMoneyConfig;
    private TextView tvRemainTime;
    private ArrCountDownTimer timer;
    /**
     * Index of the selected tab and page; set by checkedChangeListener and reselected after each
     * gameOver refresh.
     */
    private int currentItem = 0;
    /**
     * Countdown slots shared with the timer: index 0 is the activity end time, and index k+1 is
     * the countdown of the k-th packet counted across all kept configs, or -1 when that packet has
     * no running countdown.
     */
    private ArrayList<Long> times;
    /**
     * Configs with at least one red packet; their order fixes tab, page and times order, and
     * gameOver and refreshData replace their packet lists.
     */
    private ArrayList<AwardConfigBean> awardConfigs;
    private AwardAdapter awardAdapter;
    private MoneyViewPager viewPager;
    private TextView tvTitle;
    private EnvRuleDlg ruleDlg;
    private EnvShareDlg shareDlg;

    public EnvelopesCenterView(Context context) {
        this.mContext = context;
        times = new ArrayList<>();
        initView();
    }

    private void initView() {
        mView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "cxy_redpacket_center"), null);
        EnvelopesRoleBean envelopesRoleBean = EnvelopesRoleBean.getInstance();
        SubmitExtraDataParams roleParams = CxyInfoBean.getInstance().getRoleParams();
        ((TextView) mView.findViewById(ResourceUtil.getId(mContext, "tv_role_name")))
                .setText(roleParams.getRoleName());
        ((TextView) mView.findViewById(ResourceUtil.getId(mContext, "tv_server_name")))
                .setText(roleParams.getServerName());
        ((TextView) mView.findViewById(ResourceUtil.getId(mContext, "tv_role_level")))
                .setText(roleParams.getRoleLevel() + "级");

        mView.findViewById(ResourceUtil.getId(mContext, "btn_share")).setOnClickListener(onClickListener);
        mView.findViewById(ResourceUtil.getId(mContext, "btn_activity_rule")).setOnClickListener(onClickListener);

        tvTitle = (TextView) mView.findViewById(ResourceUtil.getId(mContext, "tv_env_title"));
        ((TextView) mView.findViewById(ResourceUtil.getId(mContext, "tv_given_bonus")))
                .setText(envelopesRoleBean.getEnvConfigBean().getTip());
        ((TextView) mView.findViewById(ResourceUtil.getId(mContext, "tv_all_bonus")))
                .setText(RedPacketUtils.fen2yuan(envelopesRoleBean.getEnvConfigBean().getTotal_money())
                        + "元");

        long activityEndTime = envelopesRoleBean.getEnvConfigBean().getEnd_time();
        // The end time must be added first, before initLevelConfig appends the packet slots,
        // because onTick reads index 0 as the activity time and offsets every packet by one.
        times.add(activityEndTime);
        tvRemainTime = (TextView) mView.findViewById(ResourceUtil.getId(mContext, "tv_remain_time"));
        tvRemainTime.setText(RedPacketUtils.calculateRemainTime(activityEndTime));

        rgMoneyConfig = (RadioGroup) mView.findViewById(ResourceUtil.getId(mContext, "rg_money_config"));
        viewPager = (MoneyViewPager) mView.findViewById(ResourceUtil.getId(mContext, "view_pager_money_config_rh"));
        initLevelConfig();
    }

    private void initLevelConfig() {
        LogUtil.d("初始化列表");
        // Only the award configs with red packets are kept; each is one pager page, one radio
        // button and its countdown slots.
        awardConfigs = new ArrayList<>();
        for (AwardConfigBean bean : EnvelopesRoleBean.getInstance().getEnvConfigBean()
                .getMoneyConfigBean().getAwardConfigs()) {
            if (bean.getRedPacketConfigs() == null
                    || bean.getRedPacketConfigs().size() < 1) {
                System.out.println(bean.getName() + " 没有配置奖励项目");
                continue;
            }
            awardConfigs.add(bean);
        }

//构建RadioButton对象，编辑展示数据，并添加到RadioGroup中去
        for (int i = 0; i < awardConfigs.size(); i++) {
            AwardConfigBean bean = awardConfigs.get(i);
            // The first button gets no start margin and each later one 16dp, so spacing appears
            // only between buttons.
            int marginDp = 16;
            boolean checked = i == 0;
            if (i == 0) {
                marginDp = 0;
            }
            RadioButton button = generateRadioButton(bean, checked, marginDp);
            rgMoneyConfig.addView(button);

            // Example: config A with packets (status 1, countdown 30) and (status 2), and config B
            // with one packet (status 1, countdown 10), give times = [end, 30, -1, 10].
            for (RedPacketConfig r : bean.getRedPacketConfigs()) {
                if (r.getStatus() == 1) { //只有状态为1的红包才需要倒计时
                    times.add(r.getCountDown());
                } else {
                    // A slot is added for every packet even without a countdown, so slot positions
                    // stay aligned with packet positions; -1 is skipped by onTick.
                    times.add(-1L);
                }

            }
        }


//设置监听，当某个RadioButton被选中时，回调对应的方法。
        rgMoneyConfig.setOnCheckedChangeListener(checkedChangeListener);
        // Buttons are created unchecked, so checking the first one here fires
        // checkedChangeListener and sets currentItem to 0. At least one kept config is needed for
        // a first child to exist.
        RadioButton button = (RadioButton) rgMoneyConfig.getChildAt(0);
        LogUtil.e("button.getId=" + button.getId());
        rgMoneyConfig.check(button.getId());

        awardAdapter = new AwardAdapter(mContext, awardConfigs, onItemClickListener);
        viewPager.setAdapter(awardAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Swiping checks the matching button, which fires checkedChangeListener; that listener
            // stores currentItem and asks for the page already shown.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rgMoneyConfig
                        .getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(currentItem);
        timer = new ArrCountDownTimer(times, 1) {

            @Override
            public void onTick(ArrayList<Long> times) {
                // Slot 0 updates the activity label. Each packet slot of 0 or more is written to
                // packet i - 1 through gameOver, and a value of exactly 0 also marks that packet
                // over. With [end, 30, -1, 10], slots 1 and 3 update packets 0 and 2.
                tvRemainTime.setText(RedPacketUtils.calculateRemainTime(times.get(0)));
                for (int i = 1; i < times.size(); i++) {
                    long remainTimeForInfo = times.get(i);

                    if (remainTimeForInfo >= 0) {
                        gameOver(i - 1, remainTimeForInfo, remainTimeForInfo == 0);
                    }

                }
            }

            @Override
            public void onFinish() {
                // On finish the label shows the time for 0, and gameOver(-1, ...) sets every
                // packet to status 3 with countdown 0.
                tvRemainTime.setText(RedPacketUtils.calculateRemainTime(0));
                gameOver(-1, 0, true);
            }
        };
        timer.start();

    }


    private RadioButton generateRadioButton(AwardConfigBean awardConfigBean,
                                            boolean checked, int marginDp) {
        // checked only reaches this log line; the selection is made by rgMoneyConfig.check in
        // initLevelConfig.
        LogUtil.e("generateRadioButton,checked="+checked);
        RadioButton radioButton = new RadioButton(mContext);
        RadioGroup.LayoutParams rbParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // The margin is given in dp and converted to pixels; setMarginStart puts it on the leading
        // side.
        rbParams.setMarginStart(DeviceUtil.dip2px(marginDp));
        radioButton.setLayoutParams(rbParams);
        radioButton.setText(awardConfigBean.getName());

        // The color state list is looked up by resource name; API 23 and up read it from the
        // Context, and older levels read it from Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            radioButton.setTextColor(mContext.getColorStateList(
                    ResourceUtil.getColorId(mContext,"cxy_btn_money_config")));
        } else {
            radioButton.setTextColor(mContext.getResources().getColorStateList(
                    ResourceUtil.getColorId(mContext,"cxy_btn_money_config")));
        }
        //设置字体尺寸
        radioButton.setTextSize(14);
        //不显示圆点
        radioButton.setButtonDrawable(null);

        return radioButton;
    }


    public View getView() {
        return mView;
    }

    /**
     * Maps the checked button to its child index, stores it as currentItem and scrolls the pager
     * there with animation. It also runs when onPageSelected checks a button.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //根据ID获取RadioButton的实例
            RadioButton rb = (RadioButton) group.findViewById(checkedId);
            currentItem = group.indexOfChild(rb);
            //切换到选中项对应的页面
            viewPager.setCurrentItem(currentItem, true);

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ResourceUtil.getId(mContext, "btn_share")) {
                showShareDlg();
            } else if (v.getId() == ResourceUtil.getId(mContext, "btn_activity_rule")) {
                showRuleDlg();
            }
        }
    };

    /**
     * The share dialog is created on first use and then reused; show is skipped while it is
     * already showing.
     */
    private void showShareDlg() {
        if (shareDlg == null) {
            shareDlg = EnvDlgFactory.getShareDlg(mContext);
        }
        if (!shareDlg.isShowing()) {
            shareDlg.show(tvTitle);
        }
    }

    /**
     * Same create-once-and-reuse pattern as showShareDlg, for the rule dialog.
     */
    private void showRuleDlg() {
        if (ruleDlg == null) {
            ruleDlg = EnvDlgFactory.getRuleDlg(mContext);
        }
        if (!ruleDlg.isShowing()) {
            ruleDlg.show(tvTitle);
        }
    }

    AwardAdapter.OnItemClickListener onItemClickListener = new AwardAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Button button) {
            // The button is disabled before the request so repeated taps send no second claim.
            // Only onFailed re-enables it; on success refreshData rebuilds the page. The tag must
            // hold the red packet id as a String.
            button.setEnabled(false);
            receive(button, (String) button.getTag());
        }
    };

    private void receive(Button btn, String envId) {
        HttpActions.receiveEnvelopes(envId, new HttpActions.UserActionListener() {
            @Override
            public void onSuccess(String money) {
                // Both callbacks post their work to the UI thread of SDKCXY's context before
                // touching views or showing toasts.
                SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("金额=" + money);
                        RedPacketUtils.toast(SDKCXY.getInstance().getContext(),
                                String.format(Locale.CHINA, "您成功领取了%s元", money));

                        //刷新界面
                        float yuan = Float.parseFloat(money);
                        // money is in yuan, and multiplying by 100 then rounding gives fen. For
                        // example, "1.23" parses to a float just under 1.23; times 100 that is
                        // about 122.99999, which rounds to 123.
                        int receivedMoney = Math.round(yuan * 100);
                        // The page to show is the first kept config that holds this packet id.
                        int pageIndex = findPageIndexById(envId);
                        refreshData(envId, pageIndex, receivedMoney);

                    }
                });


            }

            @Override
            public void onFailed(String err) {
                SDKCXY.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Re-enabling the button lets the user retry after the error toast.
                        btn.setEnabled(true);
                        RedPacketUtils.toast(SDKCXY.getInstance().getContext(), err);
                        LogUtil.e(err);
                    }
                });


            }
        });
    }

    /**
     * Searches the packets of the kept configs in order; an id that is found nowhere gives 0, the
     * first page.
     */
    private int findPageIndexById(String envId) {
        for (int i = 0; i < awardConfigs.size(); i++) {
            AwardConfigBean bean = awardConfigs.get(i);
            for (RedPacketConfig r : bean.getRedPacketConfigs()) {
                if (TextUtils.equals(r.getRed_packet_id(), envId)) {
                    LogUtil.e("findPageIndexById=" + i);
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Cancels the shared countdown timer; nothing in this class starts it again.
     */
    public void cancelTimer() {
        if (timer != null) {
            LogUtil.i("timer cancel");
            timer.cancel();
        }

    }


    /**
     * If index < 0, every red packet is updated. Otherwise only the packet at position index,
     * counted across the kept configs, is updated. isOver sets status 3, and the countdown is
     * always written.
     */
    private void gameOver(int index, long time, boolean isOver) {
        final ArrayList<AwardConfigBean> newAwardConfigs = new ArrayList<>();
        // position counts packets across all configs in order, the same numbering the times slots
        // use after slot 0, so index i matches slot i + 1.
        int position = 0;
        for (AwardConfigBean awardConfig : awardConfigs) {
            ArrayList<RedPacketConfig> newRedPacketConfigs = new ArrayList<>();
            ArrayList<RedPacketConfig> redPacketConfigs = awardConfig.getRedPacketConfigs();
            for (int i = 0; i < redPacketConfigs.size(); i++, position++) {
                RedPacketConfig redPacketConfig = redPacketConfigs.get(i);
                if (index < 0 || index == position) {
                    if (isOver) {
                        redPacketConfig.setStatus(3);
                    }
                    redPacketConfig.setCountDown(time);
                }

                // The new lists hold the same packet objects in the same order; only the targeted
                // ones change.
                newRedPacketConfigs.add(redPacketConfig);
            }

            awardConfig.setRedPacketConfigs(newRedPacketConfigs);
            newAwardConfigs.add(awardConfig);
        }
        // The rebuilt list is written back to the shared config and given to the existing adapter.
        // currentItem is then reselected so the refresh keeps the shown page.
        EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().setAwardConfigs(newAwardConfigs);
        awardAdapter.setAwardConfigBeans(newAwardConfigs);
        awardAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentItem);
    }

    private void refreshData(String envId, int pageIndex, int receivedMoney) {
        LogUtil.e("receivedMoney=" + receivedMoney);
        // userMoney is in fen; the received amount is added to it.
        int userMoney = EnvelopesRoleBean.getInstance().getEnvConfigBean().getUser_money();
        ArrayList<AwardConfigBean> newAwardConfigs = new ArrayList<>();
        // slot starts at 1 because times index 0 is the activity end; after each config it moves
        // on by that config's packet count.
        int slot = 1;
        for (AwardConfigBean awardConfig : awardConfigs) {
            RedPacketConfig claimedRedPacketConfig = null; //领取的红包
            ArrayList<RedPacketConfig> newRedPacketConfigs = new ArrayList<>();
            ArrayList<RedPacketConfig> redPacketConfigs = awardConfig.getRedPacketConfigs();
            for (int i = 0; i < redPacketConfigs.size(); i++) {
                RedPacketConfig redPacketConfig = redPacketConfigs.get(i);
                if (TextUtils.equals(redPacketConfig.getRed_packet_id(), envId)) {
                    //已领取的红包
                    EnvelopesRoleBean.getInstance().getEnvConfigBean().setUser_money(userMoney + receivedMoney);
                    claimedRedPacketConfig = redPacketConfig;
                    // Its countdown slot moves with it, and stops.
                    times.remove(slot + i);
                    // Example: a config at slots 1 to 3 has packet 0 claimed. remove(1) shifts the
                    // other two slots to 1 and 2, then -1 goes in at 3, matching the new packet
                    // order p1, p2, p0.
                    times.add(slot + redPacketConfigs.size() - 1, -1L);
                } else {
                    newRedPacketConfigs.add(redPacketConfig);
                }

            }
            slot += redPacketConfigs.size();

            // The claimed packet is appended after the others with status 2, so it moves to the
            // end of its page's list.
            if (claimedRedPacketConfig != null) {
                claimedRedPacketConfig.setStatus(2);
                newRedPacketConfigs.add(claimedRedPacketConfig);
            }

            awardConfig.setRedPacketConfigs(newRedPacketConfigs);
            newAwardConfigs.add(awardConfig);
        }

        EnvelopesRoleBean.getInstance().getEnvConfigBean().getMoneyConfigBean().setAwardConfigs(newAwardConfigs);
        // A new adapter is set instead of notifying the old one, and the pager goes to the page
        // that held the claimed packet.
        awardAdapter = new AwardAdapter(mContext, newAwardConfigs, onItemClickListener);
        viewPager.setAdapter(awardAdapter);
        viewPager.setCurrentItem(pageIndex);
    }
}
