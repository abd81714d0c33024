package com.obterex.sdk.jpush.bean;

public class PushConfig {
    //custom notification icon name
    public static String FPUSH_ICON = "fpush_icon";
    /**
     * Request code passed to requestPermissions when asking for the notification permission.
     */
    public static int POST_NOTIFICATIONS = 10011;
}
