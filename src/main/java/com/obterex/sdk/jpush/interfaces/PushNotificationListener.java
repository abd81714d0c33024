/*
 * Receives notification data passed along as a JSON string.
 */
package com.obterex.sdk.jpush.interfaces;

public interface PushNotificationListener {
    /**
     * @param json 通知数据
     */
    void onReceiveNotificationMessage(String json);
}
