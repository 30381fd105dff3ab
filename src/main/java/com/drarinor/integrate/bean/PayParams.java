/*
 * Carries one purchase from the game to the payment call as plain fields. Nothing is checked or
 * converted here, so every value reaches readers exactly as it was set. A field that was never set
 * stays null, and count stays 0.
 */
package com.drarinor.integrate.bean;

/**
 * An order the game hands to CXYSDK.startPay: money in yuan, the role and the product.
 */
public class PayParams {

    private String orderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String exchangeRate;
    private String roleBalance;
    private String roleVIPLevel;
    private String roleParty;
    /**
     * Kept as text like the other amounts and levels, so no rounding or parsing happens in this
     * class. Any check of the yuan amount falls to whoever reads getMoney.
     */
    private String money;
    private String coinType;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * The only numeric field. It stays 0 until setCount is called, so a caller that skips setCount
     * sends a count of 0.
     */
    private int count;
    private String rExInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }
}
