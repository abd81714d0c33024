/*
 * Receives device fingerprint results or an error message, one method per outcome.
 */
package com.obterex.device.fingerprint;

/**
 * 设备指纹结果回调：数美 device token、换取到的 fp_device_id。
 */
public interface DeviceFingerCallback {

    void onDeviceId(String id);

    void onDeviceToken(String token);

    void onError(String error);
}
