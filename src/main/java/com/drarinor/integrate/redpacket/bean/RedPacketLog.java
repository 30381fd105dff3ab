/*
 * Gson-filled row of EnvConfigBean.red_packet_log; every field is already text, and
 * WalletDetailsAdapter puts the four into its row views unchanged.
 */
package com.drarinor.integrate.redpacket.bean;

/**
 * One row of the wallet details, as the server words it.
 */
public class RedPacketLog {

    private String title;
    private String create_time;
    private String money;
    private String status;

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
