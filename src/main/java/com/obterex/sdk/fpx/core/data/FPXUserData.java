/*
 * Holds the logged-in user's fields; strings default to empty, loginData to an empty JSON object
 * text, and isNew to false.
 */
package com.obterex.sdk.fpx.core.data;

/**
 * 登录后平台服务端返回的用户数据
 */
public class FPXUserData {
    public String userId = "";
    public String accountId = "";
    public String sessionKey = "";
    /** 平台服务端的登录数据（JSON 文本），原样回调给游戏 */
    public String loginData = "{}";
    /** 账号创建时间，秒 */
    public long userIdCreateTs;
    public boolean isNew;
}
