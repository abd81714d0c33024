package com.obterex.sdk.fpx.platform.info.account;

/**
 * 渠道登录得到的帐号信息，交给平台服务端校验
 */
public class AccountInfo {
    /** 渠道帐号 id（vivo 的 openid） */
    public String userId = "";
    /** 渠道登录凭证 */
    public String token = "";
}
