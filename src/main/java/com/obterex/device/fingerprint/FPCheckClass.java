/*
 * Tells which MDID helper library variant is linked by probing two class names. When the helper
 * class is absent, both checks return false.
 */
package com.obterex.device.fingerprint;

/**
 * 判断集成的是哪一版 MSA OAID 库：新版（需要证书与 msaoaidsec 库）带有申请 OAID 权限的接口，旧版只有 MdidSdkHelper。
 */
class FPCheckClass {

    private static final String MDID_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String LATER_MARK = "com.bun.miitmdid.interfaces.IPermissionCallbackListener";

    static boolean isLaterOaidExist() {
        return exist(MDID_HELPER) && exist(LATER_MARK);
    }

    static boolean isSoonerOaidExist() {
        return exist(MDID_HELPER) && !exist(LATER_MARK);
    }

    private static boolean exist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
