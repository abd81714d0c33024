/*
 * Keys read from input maps by JPushHelper's notification and topic methods.
 */
package com.obterex.sdk.fpx.push;

public class FPXKey {
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String TOPICS = "topics";
}
