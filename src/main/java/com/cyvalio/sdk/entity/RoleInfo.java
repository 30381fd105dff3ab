/*
 * Plain bean for the game role reported to the channel, plus three int constants, 1 to 3. Every
 * field is held as given, without checks.
 */
package com.cyvalio.sdk.entity;

/**
 * The game role reported to the channel.
 */
public class RoleInfo {
    public static final int ENTER_SERVER = 1;
    public static final int CREATE_ROLE = 2;
    public static final int LEVEL_UP = 3;

    private String gameRoleID;
    private String gameRoleName;
    private String serverID;
    private String serverName;
    /**
     * Levels are strings, kept exactly as passed in, with no numeric parsing.
     */
    private String gameRoleLevel;
    private String vipLevel;

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
