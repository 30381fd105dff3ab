/*
 * Carries the role data that UploadServer.submitRoleData posts to api/setData. Each field with a
 * getter maps to a form key of the same name. The fields are plain text except submitType. An
 * unset field stays null, and submitType stays 0, which is none of the four kinds.
 */
package com.drarinor.integrate.bean;

/**
 * The role data a game submits: 1 enter game, 2 create role, 3 level up, 4 exit game.
 */
public class SubmitExtraDataParams {

    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVIPLevel;
    private String roleBalance;
    /**
     * Compared by UploadServer with ConstantUtil.ENTER_GAME to decide whether the red-packet
     * button appears after a successful submit.
     */
    private int submitType;
    private String serverId;
    private String serverName;
    /**
     * Posted under the key "society".
     */
    private String society;
    private String rExInfo;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSociety() {
        return society;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }
}
