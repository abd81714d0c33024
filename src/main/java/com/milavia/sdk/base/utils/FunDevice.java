/*
 * Holds device identifiers that other modules set once they obtain them. Every field starts as ""
 * and each setter maps null to "", so the getters never return null. The fields are volatile, so a
 * value set on a background thread is visible to readers on other threads without locking.
 */
package com.milavia.sdk.base.utils;

/**
 * 各模块取得的设备标识：设备指纹 id/token、OAID、广告包标签。
 */
public final class FunDevice {

    private static volatile String sFpDeviceId = "";
    private static volatile String sFpDeviceToken = "";
    private static volatile String sOaid = "";
    private static volatile String sAdPackageLabel = "";

    private FunDevice() {
    }

    public static String getFpDeviceId() {
        return sFpDeviceId;
    }

    public static void setFpDeviceId(String fpDeviceId) {
        sFpDeviceId = fpDeviceId == null ? "" : fpDeviceId;
    }

    public static void setFpDeviceToken(String fpDeviceToken) {
        sFpDeviceToken = fpDeviceToken == null ? "" : fpDeviceToken;
    }

    public static String getOaid() {
        return sOaid;
    }

    public static void setOaid(String oaid) {
        sOaid = oaid == null ? "" : oaid;
    }

    public static String getAdPackageLabel() {
        return sAdPackageLabel;
    }

    public static void setAdPackageLabel(String adPackageLabel) {
        sAdPackageLabel = adPackageLabel == null ? "" : adPackageLabel;
    }

    /**
     * Delegates to DeviceUtils, so a missing app context yields "phone".
     */
    public static String getDeviceType() {
        return DeviceUtils.getDeviceType();
    }
}
