/*
 * Gson-filled wrapper held by EnvConfigBean; awardConfigs lists the AwardConfigBean groups in the
 * order of the JSON array, and the setter lets code replace them.
 */
package com.drarinor.integrate.redpacket.bean;

import java.util.ArrayList;

/**
 * The award configs of the activity, one tab and one page each.
 */
public class MoneyConfigBean {

    private ArrayList<AwardConfigBean> awardConfigs;

    public ArrayList<AwardConfigBean> getAwardConfigs() {
        return awardConfigs;
    }

    public void setAwardConfigs(ArrayList<AwardConfigBean> awardConfigs) {
        this.awardConfigs = awardConfigs;
    }
}
