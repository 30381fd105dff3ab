/*
 * SDKHelper.loginSuccess passes the LoginResult on unchanged. loginFail carries no reason.
 */
package com.drarinor.integrate.callback;

import com.drarinor.integrate.bean.LoginResult;

/** The result of CXYSDK.login and CXYSDK.switchAccount, once the integration server verified it. */
public interface GameLoginCallBack {

    void loginSuccess(LoginResult result);

    void loginFail();
}
