/*
 * Gson fills this from the answer of HttpActions.envelopesConfig, and EnvelopesRoleBean keeps the
 * result as the shared config that the red-packet views read. Field names keep the server's
 * snake_case keys because Gson matches JSON keys to field names.
 */
package com.drarinor.integrate.redpacket.bean;

import java.util.List;

/**
 * The red-packet config of the role. Amounts are in fen; end_time is the seconds left in the
 * activity.
 */
public class EnvConfigBean {

    private String tip;
    private int total_money;
    private long end_time;
    private String share_url;
    private String share_qr_code;
    private String rule;
    private String activationRule;
    private OauthConfig oauthConfig;
    /**
     * PersonCenterView shows this through RedPacketUtils.fen2yuan, so 1234 appears as 12.34元; the
     * setter lets the client change it without a new config call.
     */
    private int user_money;
    private List<RedPacketLog> red_packet_log;
    private String head_image;
    private String nick_name;
    /**
     * PersonCenterView treats only 1 as bound, and uses this one flag for both WeChat and Alipay.
     */
    private int is_wechat_bind;
    private MoneyConfigBean moneyConfigBean;

    public String getTip() {
        return tip;
    }

    public int getTotal_money() {
        return total_money;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_qr_code() {
        return share_qr_code;
    }

    public String getRule() {
        return rule;
    }

    public String getActivationRule() {
        return activationRule;
    }

    public OauthConfig getOauthConfig() {
        return oauthConfig;
    }

    public int getUser_money() {
        return user_money;
    }

    public void setUser_money(int user_money) {
        this.user_money = user_money;
    }

    public List<RedPacketLog> getRed_packet_log() {
        return red_packet_log;
    }

    public String getHead_image() {
        return head_image;
    }

    /**
     * Head image, nickname and bind flag have setters so the client can change them in place;
     * PersonCenterView.showWxInfo reads them again each time it runs.
     */
    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getIs_wechat_bind() {
        return is_wechat_bind;
    }

    public void setIs_wechat_bind(int is_wechat_bind) {
        this.is_wechat_bind = is_wechat_bind;
    }

    public MoneyConfigBean getMoneyConfigBean() {
        return moneyConfigBean;
    }
}
