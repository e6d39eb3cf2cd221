/*
 * Carries the role fields that PayFlow passes to the ad report after a successful payment: roleId,
 * roleName, roleLevel and serverName, all plain strings with no checks.
 */
package com.torrora.android.sdk.bean;

/**
 * The game role that an order is paid for.
 */
public class QGRoleInfo {
    private String roleId;
    /**
     * Kept as text, so a level is passed on exactly as the game wrote it, e.g. "12".
     */
    private String roleLevel;
    private String roleName;
    private String serverName;
    private String vipLevel;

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

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
