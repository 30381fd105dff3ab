package com.cyvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvalio.sdk.common.utils.RequestTask;
import com.cyvalio.sdk.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.AccountService;
import com.cyvalio.sdk.core.config.SdkConfig;
import com.cyvalio.sdk.core.data.BaseResponse;
import com.cyvalio.sdk.core.data.ContactInfo;
import com.cyvalio.sdk.core.model.UserInfo;
import com.cyvalio.sdk.core.util.Logger;
import com.cyvalio.sdk.core.utils.StringLookup;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.login.LoginController;

import org.json.JSONObject;

/**
 * The channel SDK's entry: init, login, logout, pay, role reports and lifecycle hooks.
 * The activity it is handed keeps the channel's dialogs (LoginController); the server calls run off
 * the UI thread and call back on it.
 */
public class SdkManager {

    private static SdkManager instance;

    private LoginListener loginListener;
    private LogoutListener logoutListener;

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void userAgreePrivate(Activity activity, boolean agree) {
    }

    /** Fetches the channel config and keeps it (ContactInfo, SdkConfig); unreachable -> onFailed. */
    public void init(final Activity activity, final InitSdkListener listener) {
        LoginController.getInstance().setActivity(activity);
        new RequestTask<JSONObject>() {
            @Override
            public JSONObject request() {
                return AccountService.getInstance(activity).loadConfig();
            }

            @Override
            public void onResult(JSONObject answer) {
                if (answer == null) {
                    listener.onFailed(networkError(activity));
                } else if (answer.optInt("code", -1) != 0) {
                    listener.onFailed(answer.optString("message"));
                } else {
                    JSONObject config = answer.optJSONObject("data");
                    config = config == null ? new JSONObject() : config;
                    ContactInfo.save(activity, config);
                    SdkConfig.load(config);
                    listener.onSuccess();
                }
            }
        }.execute();
    }

    /** Shows the login dialog; a good login reaches the login listener. */
    public void login(Activity activity) {
        LoginController controller = LoginController.getInstance();
        controller.setActivity(activity);
        controller.setLoginListener(loginListener);
        controller.toLogin();
    }

    /** Forgets the signed-in account here and on the server, then tells the logout listener. */
    public void logout(final Activity activity) {
        final String token = UserInfo.getToken(activity);
        UserInfo.clear(activity);
        if (token != null) {
            new RequestTask<BaseResponse>() {
                @Override
                public BaseResponse request() {
                    return AccountService.getInstance(activity).logout(token);
                }

                @Override
                public void onResult(BaseResponse response) {
                }
            }.execute();
        }
        if (logoutListener != null) {
            logoutListener.onSuccess();
        }
    }

    /** Sends the order and the role to the billing; the listener gets its answer. */
    public void pay(final Activity activity, final OrderInfo orderInfo, final RoleInfo roleInfo,
                    final PayResultListener listener) {
        final String token = UserInfo.getToken(activity);
        new RequestTask<BaseResponse>() {
            @Override
            public BaseResponse request() {
                return AccountService.getInstance(activity).pay(token, orderInfo, roleInfo);
            }

            @Override
            public void onResult(BaseResponse response) {
                if (response == null) {
                    listener.onFailed(networkError(activity));
                } else if (response.code == 0) {
                    listener.onSuccess(response.message);
                } else {
                    listener.onFailed(response.message);
                }
            }
        }.execute();
    }

    /** Reports the role; type is RoleInfo.ENTER_SERVER, CREATE_ROLE or LEVEL_UP. */
    public void setGameRoleInfo(final Activity activity, final RoleInfo roleInfo, final int type) {
        final String token = UserInfo.getToken(activity);
        new RequestTask<BaseResponse>() {
            @Override
            public BaseResponse request() {
                return AccountService.getInstance(activity).reportRole(token, roleInfo, type);
            }

            @Override
            public void onResult(BaseResponse response) {
                if (response == null || response.code != 0) {
                    Logger.log("role report " + type + " failed: " + (response == null ? "unreachable" : response.message));
                }
            }
        }.execute();
    }

    public void exit(Activity activity) {
        LoginController.getInstance().dismissAll();
    }

    public void onManagementCenterClosed(Context context) {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
        LoginController.getInstance().setActivity(activity);
    }

    public void onDestroy(Activity activity) {
        LoginController controller = LoginController.getInstance();
        if (controller.getActivity() == activity) {
            controller.dismissAll();
            controller.setActivity(null);
        }
    }

    public void onRestart(Activity activity) {
        LoginController.getInstance().setActivity(activity);
    }

    public void onPause(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private static String networkError(Activity activity) {
        return StringLookup.getString(activity, ResUtil.getStringId(activity, "mqaw_netwrok_error"));
    }
}
