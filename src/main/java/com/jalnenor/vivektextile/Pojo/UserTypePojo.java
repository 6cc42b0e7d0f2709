/*
 * Holds one role as strings. toString returns role, so drop-downs show the role name, while roleId
 * is the value to send back.
 */
package com.jalnenor.vivektextile.Pojo;

/**
 * Plain holder for one role from GetUserRoleByUser.
 */
public class UserTypePojo {

    private String roleId;
    private String role;
    /**
     * An assignment flag kept as text; a test has to match the exact stored string.
     */
    private String isAssign;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getIsAssign() {
        return isAssign;
    }

    public void setIsAssign(String isAssign) {
        this.isAssign = isAssign;
    }

    /** Text shown by spinners and drop-downs. */
    @Override
    public String toString() {
        return role;
    }
}
