/*
 * Reports whether notification permission was granted, as a single boolean.
 */
package com.obterex.sdk.jpush.interfaces;

public interface NotificationPermissionListener {
    void onNotificationPermission(boolean granted);
}
