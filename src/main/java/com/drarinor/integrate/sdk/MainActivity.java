/*
 * A sample activity that exercises the CXYSDK facade. It initializes the SDK and, once that
 * succeeds, the ad component, then offers button handlers for login, logout, account switch,
 * payment, role-data reporting and three ad formats. Each SDK callback reports through toast,
 * which posts to the UI thread so a callback on any thread can show its message. Lifecycle events,
 * results and new intents are forwarded to the matching CXYSDK method after the super call, and
 * the back key goes through CXYSDK.exit.
 */
package com.drarinor.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.drarinor.integrate.CXYSDK;
import com.drarinor.integrate.bean.LoginResult;
import com.drarinor.integrate.bean.PayParams;
import com.drarinor.integrate.bean.SubmitExtraDataParams;
import com.drarinor.integrate.callback.CxyAdInitCallback;
import com.drarinor.integrate.callback.CxyBannerAdCallback;
import com.drarinor.integrate.callback.CxyInsertAdCallback;
import com.drarinor.integrate.callback.CxyVideoAdCallback;
import com.drarinor.integrate.callback.GameExitCallBack;
import com.drarinor.integrate.callback.GameInitCallBack;
import com.drarinor.integrate.callback.GameLoginCallBack;
import com.drarinor.integrate.callback.GameLogoutCallback;
import com.drarinor.integrate.callback.GameNewPayCallBack;
import com.drarinor.integrate.callback.GameSetDataBack;
import com.drarinor.integrate.callback.SDKSwitchCallBack;
import com.drarinor.integrate.manager.CXYAdComponent;
import com.drarinor.integrate.util.ConstantUtil;

import java.util.Random;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ad setup is nested in initSuccess, so the ad component is only started after the SDK
        // reports a successful init; on failure no ads are set up.
        CXYSDK.initSDK(this, new GameInitCallBack() {
            @Override
            public void initSuccess() {
                toast("CXYSDK 初始化成功！");
                CXYAdComponent.getInstance().init(MainActivity.this, new CxyAdInitCallback() {
                    @Override
                    public void onSuccess() {
                        toast("CXYSDK 广告初始化成功");
                    }

                    @Override
                    public void onFail(String errMsg) {
                        toast("CXYSDK 广告初始化失败" + errMsg);
                    }
                });

            }

            @Override
            public void initFail() {
                toast("CXYSDK 初始化失败，请退出重试！");
            }
        });
        // Called right after initSDK returns, without waiting for its callback.
        CXYSDK.onCreate(savedInstanceState);
        // register switch account
        CXYSDK.switchListener(this, new SDKSwitchCallBack() {
            @Override
            public void doSwitch() {
                toast("CXYSDK 切换账号!");
                // login ignores its View argument, so passing null here just starts a fresh login
                // after the switch.
                login(null);
            }
        });
    }

    /**
     * 注销按钮
     */
    public void logout(View view) {
        CXYSDK.logout(this, new GameLogoutCallback() {
            @Override
            public void onLogout() {
                toast("CXYSDK 账号退出成功!");
            }
        });
    }

    /**
     * 登录按钮
     */
    public void login(View view) {
        // On success the toast joins user id and token with an underscore, for example "42_abc".
        CXYSDK.login(this, "", new GameLoginCallBack() {
            @Override
            public void loginSuccess(LoginResult result) {
                toast("CXYSDK 登录成功！ " + result.getUserId() + "_" + result.getToken());
            }

            @Override
            public void loginFail() {
                toast("CXYSDK 登录失败！");
            }
        });
    }


    public void switchAccount(View v) {
        // Uses the same kind of login callback as login, so a switch reports through the same
        // success and failure toasts.
        CXYSDK.switchAccount(this, new GameLoginCallBack() {
            @Override
            public void loginSuccess(LoginResult result) {
                toast("CXYSDK 登录成功！ " + result.getUserId() + "_" + result.getToken());
            }

            @Override
            public void loginFail() {
                toast("CXYSDK 登录失败！");
            }
        });
    }

    /**
     * 支付按钮
     */
    public void pay(View view) {
        // Every field is a fixed sample value except the order id and the extra info, which change
        // on each tap.
        PayParams param = new PayParams();
        // Any int can come out, negative ones included, so an id such as "-1250393042" is
        // possible; nothing here checks for repeats.
        param.setOrderId(String.valueOf(new Random().nextInt()));  //订单号
        param.setServerId("2018");  //游戏中的服务器id
        param.setServerName("班德尔城");  //游戏中的服务器名称
        param.setRoleId("666");  //游戏中的角色ID
        param.setRoleLevel("999");  //游戏中的角色等级
        param.setRoleName("李青");  //游戏中的角色名称
        param.setExchangeRate("10");  //RMB兑换游戏币的比率
        param.setRoleBalance("100");  //游戏币余额
        param.setRoleVIPLevel("10");  //游戏中VIP等级
        param.setRoleParty("艾欧尼亚"); //角色所属公会
        param.setMoney("6");  //充值金额
        param.setCoinType("人民币");  //游戏币单位
        param.setProductId("1317"); //商品ID
        param.setProductName("60元宝");  //商品名称
        param.setProductDesc("获得10点劵");  //商品描述
        param.setCount(1); // 商品数量
        // Whole seconds since the epoch: 1700000123456 ms becomes "1700000123".
        param.setrExInfo(String.valueOf(System.currentTimeMillis() / 1000));  //一般用时间戳就可
        // Besides the three outcome callbacks, the transaction id is reported on its own through
        // payTransactionId.
        CXYSDK.startPay(this, param, new GameNewPayCallBack() {

            @Override
            public void paySuccess() {
                toast("CXYSDK 支付成功！");
            }

            @Override
            public void payFail() {
                toast("CXYSDK 支付失败！");
            }

            @Override
            public void payCancel() {
                toast("CXYSDK 支付取消！");
            }

            @Override
            public void payTransactionId(String transactionId) {
                toast("CXYSDK 交易流水号：" + transactionId);
            }
        });
    }

    public void entry(View v) {
        // The four report buttons differ only in the ConstantUtil type passed to setData.
        setData(ConstantUtil.ENTER_GAME);
    }

    public void levelup(View v) {
        setData(ConstantUtil.LEVEL_UP);
    }

    public void create(View v) {
        setData(ConstantUtil.CREATE_ROLE);
    }

    public void exitGame(View v) {
        setData(ConstantUtil.EXIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity is not closed directly; didExit
        // ends the whole process with System.exit(0), while cancelExit leaves everything running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CXYSDK.exit(this, new GameExitCallBack() {
                @Override
                public void didExit() {
                    System.exit(0);
                }

                @Override
                public void cancelExit() {
                    //do nothing
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the same fixed role data each time, with only the submit type and the extra info
     * changing.
     */
    public void setData(final int type) {
        // Catches only exceptions thrown while building or submitting the params; anything thrown
        // later inside the callbacks is not covered here.
        try {
            SubmitExtraDataParams params = new SubmitExtraDataParams();
            params.setRoleLevel("999"); //角色等级
            params.setRoleId("666"); //角色ID
            params.setRoleName("李青"); //角色名称
            params.setRoleVIPLevel("10"); //角色VIP等级
            params.setRoleBalance("100"); //游戏币余额
            params.setSubmitType(type); //1：角色进入游戏、2：角色创建、3：角色升级、4：角色退出游戏
            params.setServerName("班德尔城");  //区服名称
            params.setServerId("2018"); //区服ID
            params.setSociety("艾欧尼亚"); //公会名称
            // The same seconds timestamp as in pay, built by string concatenation instead of
            // String.valueOf.
            params.setrExInfo(System.currentTimeMillis() / 1000 + "");   //一般用时间戳就可
            CXYSDK.setData(this, params, new GameSetDataBack() {

                @Override
                public void setDataSuccess() {
                    // The final type captured from setData tells the callback which event it is
                    // answering; a type outside the four cases shows no toast.
                    switch (type) {
                        case ConstantUtil.ENTER_GAME: {
                            toast("CXYSDK 用户信息上传成功！ ENTER_GAME");
                            break;
                        }
                        case ConstantUtil.CREATE_ROLE: {
                            toast("CXYSDK 用户信息上传成功！CREATE_ROLE");
                            break;
                        }
                        case ConstantUtil.LEVEL_UP: {
                            toast("CXYSDK 用户信息上传成功！ LEVEL_UP");
                            break;
                        }
                        case ConstantUtil.EXIT: {
                            toast("CXYSDK 用户信息上传成功！ EXIT");
                            break;
                        }
                    }
                }

                @Override
                public void setDataFail() {
                    switch (type) {
                        case ConstantUtil.ENTER_GAME: {
                            toast("CXYSDK 用户信息上传失败！ ENTER_GAME");
                            break;
                        }
                        case ConstantUtil.CREATE_ROLE: {
                            toast("CXYSDK 用户信息上传失败！ CREATE_ROLE");
                            break;
                        }
                        case ConstantUtil.LEVEL_UP: {
                            toast("CXYSDK 用户信息上传失败！ LEVEL_UP");
                            break;
                        }
                        case ConstantUtil.EXIT: {
                            toast("CXYSDK 用户信息上传失败！ EXIT");
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            toast(e.toString());
        }
    }

    /**
     * runOnUiThread runs the Runnable at once when already on the UI thread and otherwise posts it
     * there.
     */
    private void toast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Banner广告
     */
    public void bannerAd(View view) {
        // Only a failed banner is reported; show, close and click are ignored.
        CXYAdComponent.getInstance().showBannerAd(MainActivity.this, new CxyBannerAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String errMsg) {
                toast("Banner load failed: " + errMsg);
            }

            @Override
            public void onAdClosed(int closeType) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * 激励视频
     */
    public void videoAd(View v) {
        // Both a failed load and a finished playback are toasted; the other events are ignored.
        CXYAdComponent.getInstance().showVideoAd(MainActivity.this, new CxyVideoAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdFailed(String errMsg) {
                toast("Video  load failed: " + errMsg);

            }

            @Override
            public void onAdComplete() {
                toast("Video  play complete");
            }

            @Override
            public void onAdClosed(int closeType) {

            }

            @Override
            public void onAdClicked() {

            }

        });
    }

    /**
     * 插屏广告
     */
    public void insertAd(View view) {
        // Only a failed interstitial is reported; the other events are ignored.
        CXYAdComponent.getInstance().showInsertAd(MainActivity.this, new CxyInsertAdCallback() {
            @Override
            public void onAdShow() {
                // do nothing
            }

            @Override
            public void onAdFailed(String errMsg) {
                toast("Insert load failed: " + errMsg);
            }

            @Override
            public void onAdClosed(int closeType) {
                // do nothing
            }

            @Override
            public void onAdClicked() {
                // do nothing
            }
        });
    }

    //    *****************执行以下Activity的生命周期*******************
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then the matching CXYSDK method, so the SDK
        // sees every event after the activity has handled it.
        CXYSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CXYSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CXYSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CXYSDK.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        CXYSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CXYSDK.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Activity.onBackPressed finishes the activity by default, so CXYSDK is told only after
        // finish has been requested.
        CXYSDK.onBackPressed();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent still returns the intent that started the
        // activity.
        CXYSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code without filtering.
        CXYSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded for every request code without filtering, with the same arrays the system
        // passed in.
        CXYSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
