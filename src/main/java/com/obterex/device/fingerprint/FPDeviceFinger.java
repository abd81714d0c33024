/*
 * Gives static entry points that forward each call unchanged to the FPDeviceFingerInternal
 * singleton.
 */
package com.obterex.device.fingerprint;

/**
 * 设备指纹对外入口，转给 FPDeviceFingerInternal。
 */
public class FPDeviceFinger {

    /**
     * SDK 启动时调用一次：jsonBase 为指纹配置（smOrganization、smAppId、smPublicKey、smPrivateHost）
     */
    public static void initDeviceFinger(String jsonBase, DeviceFingerCallback callback) {
        FPDeviceFingerInternal.INSTANCE.initDeviceFinger(jsonBase, callback);
    }

    public static void registerCallback(DeviceFingerCallback callback) {
        FPDeviceFingerInternal.INSTANCE.registerCallback(callback);
    }
}
