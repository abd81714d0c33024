/*
 * Five default agreement paths, each starting empty, filled by ObterexPrivacy.attachBaseContext.
 */
package com.obterex.sdk.fpx.privacy;

public class Config {
    public String defaultPrivacyPolicy = "";
    public String defaultUserAgreement = "";
    public String defaultChildrenAgreement = "";
    public String defaultThirdAgreement = "";
    public String defaultSecrecyAgreement = "";
}
