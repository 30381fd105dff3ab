/*
 * Carries a user's nickname and head image URL; the class has only getters, with no setters or
 * constructor arguments.
 */
package com.drarinor.integrate.redpacket.wx;

/**
 * The user the red-packet server read from a WeChat or Alipay auth code.
 */
public class CxyWxUserInfo {

    private String nickname;
    private String headImgUrl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
