package com.obterex.sdk.fpx.core.wrapper.permission;

/**
 * 一个需要申请的权限（WrapperConstant.permission 的各键）
 */
public class PermissionInfo {
    public String name;
    public String desc;
    public String showName;
    public boolean force;

    public PermissionInfo(String name, String desc, String showName, boolean force) {
        this.name = name;
        this.desc = desc;
        this.showName = showName;
        this.force = force;
    }
}
