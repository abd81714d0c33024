/*
 * Receives the push device token once it is known.
 */
package com.obterex.sdk.jpush.interfaces;

public interface PushDeviceTokenListener {
    /**
     * @param token 推送的token
     */
    void onReceiveDeviceToken(String token);
}
