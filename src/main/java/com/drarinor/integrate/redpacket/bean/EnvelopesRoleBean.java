/*
 * Process-wide store of the role's red-packet state, and also the Gson target of the
 * activation-code list answer, whose received and can_receive keys map onto the two lists.
 * HttpActions parses that answer into a fresh instance and hands it to setActivationCodes on the
 * singleton.
 */
package com.drarinor.integrate.redpacket.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What the red-packet server last answered for the role: its config, and its activation codes
 * (received, and those it can still redeem). HttpActions fills it from the answers.
 */
public class EnvelopesRoleBean {

    private static EnvelopesRoleBean instance;

    private EnvConfigBean envConfigBean;
    /**
     * Because the class has a no-argument constructor, Gson runs these initializers, so a key
     * missing from an answer leaves an empty list rather than null.
     */
    @SerializedName("received")
    private List<ActivationCodeBean> receivedActivationCodeBeanList = new ArrayList<>();
    @SerializedName("can_receive")
    private List<ActivationCodeBean> canReceiveActivationCodeBeanList = new ArrayList<>();

    public static synchronized EnvelopesRoleBean getInstance() {
        if (instance == null) {
            instance = new EnvelopesRoleBean();
        }
        return instance;
    }

    public EnvConfigBean getEnvConfigBean() {
        return envConfigBean;
    }

    public void setEnvConfigBean(EnvConfigBean envConfigBean) {
        this.envConfigBean = envConfigBean;
    }

    public List<ActivationCodeBean> getReceivedActivationCodeBeanList() {
        return receivedActivationCodeBeanList;
    }

    public List<ActivationCodeBean> getCanReceiveActivationCodeBeanList() {
        return canReceiveActivationCodeBeanList;
    }

    /**
     * Takes both lists of an activation code answer parsed into another EnvelopesRoleBean.
     */
    public void setActivationCodes(EnvelopesRoleBean answer) {
        // References are taken over, not copied, so lists handed out earlier by the getters keep
        // the old codes.
        receivedActivationCodeBeanList = answer.receivedActivationCodeBeanList;
        canReceiveActivationCodeBeanList = answer.canReceiveActivationCodeBeanList;
    }
}
