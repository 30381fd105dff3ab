/*
 * Gson-filled; PersonCenterView treats any type other than "wechat", null included, as Alipay.
 */
package com.drarinor.integrate.redpacket.bean;

/**
 * Which account the wallet binds to: type "wechat" or "alipay", and that platform's app id.
 */
public class OauthConfig {

    private String type;
    private String appId;

    public String getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }
}
