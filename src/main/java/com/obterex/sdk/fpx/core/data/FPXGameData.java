/*
 * Plain holder of role fields; every string defaults to empty rather than null, so callers can
 * read them without null checks.
 */
package com.obterex.sdk.fpx.core.data;

/**
 * 游戏角色数据（createRole / levelUp / enterGame 上报）
 */
public class FPXGameData {
    public String serverId = "";
    public String serverName = "";
    public String roleId = "";
    public String roleName = "";
    public String roleLevel = "";
    public String vipLevel = "";
    public String aid = "";
}
