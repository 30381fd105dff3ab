/*
 * Shared integer and string constants for the integration layer: service types, payment results,
 * market ids, popup close modes, role-report types, login handler results and access-restriction
 * kinds. SDKImpl.setData matches ENTER_GAME, CREATE_ROLE and LEVEL_UP against the submit type,
 * while EXIT has no case there. Values repeat across groups, for example PY_RESULT_CANCEL and
 * APP_BAIDU are both 1001, so a value means something only together with its group.
 */
package com.drarinor.integrate.util;

public class ConstantUtil {
	public static final String DBY_SDK_VERSION = "rh-android-v1.3.6";

	public static final int TYPE_USER = 0;//账号
	public static final int TYPE_PY = 1;//支付
	public static final int TYPE_AD = 2;//广告
	public static final int TYPE_CS = 3;
	public static final int TYPE_SHARE = 4;//分享

	public static final int PY_RESULT_OK = 1000;//支付结果-成功
	public static final int PY_RESULT_CANCEL = 1001;//支付结果-取消


	/**
	 * Log tag used by LogUtil and PermissionUtils.
	 */
	public static final String TAG = "CXY_SDK";

	public static final int APP_BAIDU = 1001;//百度应用市场
	public static final int APP_UC = 1002;//UC应用市场

	//自动关闭弹窗
	public static final int AD_COLSE_TYPE_AUTO = 0;
	//手动关闭弹窗
	public static final int AD_COLSE_TYPE_MANUAL = 1;

	//进入游戏
	public static final int ENTER_GAME = 1;

	//创建角色
	public static final int CREATE_ROLE = 2;
	//角色升级
	public static final int LEVEL_UP = 3;
	//退出游戏
	public static final int EXIT = 4;

	public static final int HANDLER_NETWORK_ERROR = 2;//网络错误
	public static final int HANDLE_FAIL = 1;//登录失败
	public static final int HANDLE_SUCCESS = 0;//登录成功

	public static final int PY_BY_WAP_MODE = 1;//webview支付模式

	//访问限制类型
	public static final int ACCESS_CONFINE_DEVICE_NO = 1030;//设备号
	public static final int ACCESS_CONFINE_IP_ADDRESS = 1031;//IP
	public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032;//用户账号
	
}
