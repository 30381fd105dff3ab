/*
 * Read-only holder that Gson fills by field name from the activation-code list answer;
 * EnvelopesRoleBean keeps two lists of these, and id is the kind of value
 * HttpActions.receiveActivationCode sends.
 */
package com.drarinor.integrate.redpacket.bean;

/**
 * An activation code: one that can be redeemed for money (fen, and moneyYuan as text), or one
 * received, with its code.
 */
public class ActivationCodeBean {

    private int id;
    private String code;
    /**
     * Price in fen, so 1234 stands for 12.34 yuan.
     */
    private int money;
    private String moneyYuan;
    private String briefDescription;
    private String description;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getMoney() {
        return money;
    }

    public String getMoneyYuan() {
        return moneyYuan;
    }

    public String getBriefDescription() {
        return briefDescription;
    }

    public String getDescription() {
        return description;
    }
}
