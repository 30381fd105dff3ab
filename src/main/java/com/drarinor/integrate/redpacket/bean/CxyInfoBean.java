/*
 * Process-wide holder of the role; setRoleParams must run before any HttpActions call, because
 * HttpActions.post reads every role field from it.
 */
package com.drarinor.integrate.redpacket.bean;

import com.drarinor.integrate.bean.SubmitExtraDataParams;

/**
 * The role the game last submitted; the red-packet calls send it.
 */
public class CxyInfoBean {

    private static CxyInfoBean instance;

    private SubmitExtraDataParams roleParams;

    public static CxyInfoBean getInstance() {
        if (instance == null) {
            instance = new CxyInfoBean();
        }
        return instance;
    }

    public SubmitExtraDataParams getRoleParams() {
        // Null until setRoleParams is first called.
        return roleParams;
    }

    public void setRoleParams(SubmitExtraDataParams roleParams) {
        this.roleParams = roleParams;
    }
}
