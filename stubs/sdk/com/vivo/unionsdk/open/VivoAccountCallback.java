// Stand-in for the outside SDK "vivo union SDK" (com.vivo.unionsdk.open): only the members the vivo channel plugin calls.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String username, String openid, String authToken);

    void onVivoAccountLogout(int retCode);

    void onVivoAccountLoginCancel();
}
