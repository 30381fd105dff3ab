/*
 * Gson-filled entry of MoneyConfigBean.awardConfigs that groups RedPacketConfig entries under one
 * name; the setter lets code swap the whole list after parsing.
 */
package com.drarinor.integrate.redpacket.bean;

import java.util.ArrayList;

/**
 * One award config: a named group of red packets.
 */
public class AwardConfigBean {

    private String name;
    private ArrayList<RedPacketConfig> redPacketConfigs;

    public String getName() {
        return name;
    }

    public ArrayList<RedPacketConfig> getRedPacketConfigs() {
        return redPacketConfigs;
    }

    public void setRedPacketConfigs(ArrayList<RedPacketConfig> redPacketConfigs) {
        this.redPacketConfigs = redPacketConfigs;
    }
}
