/*
 * Connects the game-facing layer to the SdkManager platform SDK and reports each result back
 * through SDKHelper's static callbacks. Initialization registers login and logout listeners,
 * forwards the host Activity's lifecycle through SDKCXY's activity callback, and then starts
 * SdkManager. A successful platform login becomes a JSON uid/token payload that is passed to
 * UserManager.login. mInited holds the outcome of init and gates login, so a login before a
 * successful init starts init again instead. pay and setData copy PayParams and
 * SubmitExtraDataParams into OrderInfo and RoleInfo, and getInstance shares one instance.
 */
package com.drarinor.integrate.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.drarinor.integrate.adapter.ActivityListenerAdapter;
import com.drarinor.integrate.api.SDKCXY;
import com.drarinor.integrate.api.UserManager;
import com.drarinor.integrate.bean.PayParams;
import com.drarinor.integrate.bean.SDKConfigData;
import com.drarinor.integrate.bean.SubmitExtraDataParams;
import com.drarinor.integrate.helper.SDKHelper;
import com.drarinor.integrate.util.ConstantUtil;
import com.drarinor.integrate.util.LifecycleCallbacks;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl {

	private String TAG = "miquwan";
	private static SDKImpl mInstance;

	/**
	 * Starts false and is set only by the init callbacks: true on success, false on failure. login
	 * checks it before calling the platform.
	 */
	private boolean mInited;

	/**
	 * Lazily creates the shared instance on first call and returns that same object afterwards.
	 */
	public static SDKImpl getInstance() {
		if (mInstance == null) {
			mInstance = new SDKImpl();
		}
		return mInstance;
	}


	/**
	 * * Init CXY SDK.
	 *
	 * @param activity the app Activity.
	 * @param params   SDK params.
	 */
	public void initSDK(Activity activity, SDKConfigData params) {

		parseSDKParams(params);

		initSDK(activity);
	}

	private void parseSDKParams(SDKConfigData params) {
	}

	public void initSDK(Activity activity) {

		// Both listeners are set before initMiQuWan runs at the end of this method, so they are
		// already in place when the platform later reports login or logout.
		SdkManager.getInstance().setLoginListener(new LoginListener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// activity is the one captured by initSDK, not the one later passed to login, so
				// UserManager always receives the initializing Activity.
				onSDKLoginSuccess(activity, userInfo.userId, userInfo.token);
			}

			@Override
			public void onFailed(String message) {
				SDKHelper.loginFail();
			}
		});

		SdkManager.getInstance().setLogoutListener(new LogoutListener() {
			@Override
			public void onSuccess() {
				SDKHelper.onLogout();
			}

			// A failed logout sends nothing back to the game.
			@Override
			public void onFailed(String message) {

			}
		});

		//将Activity生命周期转发给咪趣玩SDK
		SDKCXY.getInstance().setActivityCallback(new ActivityListenerAdapter() {
			@Override
			public void onStop() {
				// Every override calls super first and then forwards the event with the Activity
				// captured from initSDK. onNewIntent is the exception and forwards only the
				// Intent.
				super.onStop();
				SdkManager.getInstance().onStop(activity);
			}

			@Override
			public void onResume() {
				super.onResume();
				SdkManager.getInstance().onResume(activity);
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				SdkManager.getInstance().onDestroy(activity);
			}

			@Override
			public void onRestart() {
				super.onRestart();
				SdkManager.getInstance().onRestart(activity);
			}

			@Override
			public void onPause() {
				super.onPause();
				SdkManager.getInstance().onPause(activity);
			}

			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				SdkManager.getInstance().onNewIntent(intent);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				SdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
			}
		});

		initMiQuWan(activity);

	}

	private void initMiQuWan(Activity activity) {
		// Private-policy consent is passed as true before every init call, including the re-init
		// that login triggers.
		SdkManager.getInstance().userAgreePrivate(activity,true);
		SdkManager.getInstance().init(activity, new InitSdkListener() {
			@Override
			public void onSuccess() {
				mInited = true;
				System.out.println(TAG + "init success ");
				SDKHelper.initSuccess();
			}

			@Override
			public void onFailed(String message) {
				mInited = false;
				System.out.println(TAG + "init fail " + message);
				SDKHelper.initFail();
			}
		});
	}

	/**
	 *  login sdk.
	 *
	 * @param activity the app Activity.
	 */
	public void login(Activity activity) {
		// When init has not succeeded, this only starts init and returns. No login is attempted
		// here, so the game must call login again after initSuccess.
		if (!mInited) {
			initMiQuWan(activity);
			return;
		}
		SdkManager.getInstance().login(activity);
	}

	private void onSDKLoginSuccess(Activity activity, String uid, String token) {

		// Builds a payload such as {"uid":"u1","token":"t1"}. If put throws, the stack trace is
		// printed and UserManager.login is never called, so the game gets no login result.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("token", token);
			UserManager.getInstance().login(jsonObject.toString(), activity);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *  Start the pay flow by CXY SDK.
	 *
	 * @param activity the app Activity.
	 * @param data     data required to purchase.
	 */
	public void pay(Activity activity, PayParams data) {

		// The money string is parsed first. If it is null, non-numeric, or data itself is null,
		// the exception is caught, a toast is shown, and the method returns with no payFail
		// callback.
		double price = 0;
		try {
			price = Double.parseDouble(data.getMoney());
		} catch (Exception e) {
			showToast(activity, "订单金额获取失败，请联系客服人员~");
			return;
		}

		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setGoodsID(data.getProductId());
		orderInfo.setGoodsName(data.getProductName());
		orderInfo.setAmount(price);
		// Count is the amount times ten, rounded to the nearest integer: "6.00" gives 6.0 and then
		// 60, and "0.99" gives 9.9 and then 10.
		orderInfo.setCount((int) Math.round(price * 10));
		//CP发起订单号
		orderInfo.setCpOrderID(data.getOrderId());
		// The same order id is sent both as the CP order id and as the callback info.
		orderInfo.setCallBackInfo(data.getOrderId());

		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setGameRoleID(data.getRoleId());
		roleInfo.setGameRoleName(data.getRoleName());
		roleInfo.setServerID(data.getServerId());
		roleInfo.setServerName(data.getServerName());
		roleInfo.setGameRoleLevel(data.getRoleLevel());
		roleInfo.setVipLevel(data.getRoleVIPLevel());
		SdkManager.getInstance().pay(activity, orderInfo, roleInfo, new PayResultListener() {

			@Override
			public void onSuccess(String result) {

				// The platform's result string is not passed on; the game receives null.
				SDKHelper.paySuccess(null);
			}

			@Override
			public void onFailed(String message) {
				System.out.println(TAG + " pay fail " + message);
				SDKHelper.payFail();
			}
		});

	}

	/**
	 * Rport the user data in Game to CXY SDK if needed.
	 *
	 * @param activity   the app Activity.
	 * @param dataParams user data in Game.
	 */
	public void setData(Activity activity, SubmitExtraDataParams dataParams) {

		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setGameRoleID(dataParams.getRoleId());
		roleInfo.setGameRoleName(dataParams.getRoleName());
		roleInfo.setServerID(dataParams.getServerId());
		roleInfo.setServerName(dataParams.getServerName());
		roleInfo.setGameRoleLevel(dataParams.getRoleLevel());
		roleInfo.setVipLevel(dataParams.getRoleVIPLevel());
		//1.登录游戏，2.创建角色，3.角色升级，4.退出游戏
		int status = dataParams.getSubmitType();
		// Only types 1 to 3 are reported, each mapped to its RoleInfo constant. EXIT (4) and any
		// other value match no case, so nothing is sent.
		switch (status) {
			case ConstantUtil.ENTER_GAME:
				SdkManager.getInstance().setGameRoleInfo(activity, roleInfo, RoleInfo.ENTER_SERVER);
				break;
			case ConstantUtil.CREATE_ROLE:
				SdkManager.getInstance().setGameRoleInfo(activity, roleInfo, RoleInfo.CREATE_ROLE);
				break;
			case ConstantUtil.LEVEL_UP:
				SdkManager.getInstance().setGameRoleInfo(activity, roleInfo, RoleInfo.LEVEL_UP);
				break;
		}
	}

	/**
	 * Show the exit dialog and tell the game's exit callback; kill the process when the user confirms.
	 *
	 * @param activity The app Activity.
	 */
	public void exit(final Activity activity) {
		// The dialog is built inside runOnUiThread, so exit can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("退出游戏")
						.setMessage("您确定要退出游戏?")
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel dismisses the dialog and tells the game through
								// cancelExit; the process keeps running.
								SDKHelper.cancelExit();
							}
						})
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Steps run in order: SDK exit, then close every tracked Activity,
								// then the game is told, then System.exit ends the process.
								SdkManager.getInstance().exit(activity);
								LifecycleCallbacks.getInstance().closeAllActivity();
								SDKHelper.didExit();
								System.exit(0);
							}
						})
						.show();
			}
		});

	}

	/**
	 * When activity is null, the toast is skipped without any other signal.
	 */
	private void showToast(Activity activity, final String msg){
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	/**
	 * Switch account by logging out of the SDK.
	 *
	 * @param activity
	 */
	public void switchAccount(Activity activity) {
		// Calls the same platform logout as logout(). The game then hears of the switch through
		// the LogoutListener's SDKHelper.onLogout, on success only.
		SdkManager.getInstance().logout(activity);
	}

	/**
	 * Logout the SDK if needed.
	 *
	 * @param activity
	 */
	public void logout(Activity activity) {
		SdkManager.getInstance().logout(activity);
	}
}
