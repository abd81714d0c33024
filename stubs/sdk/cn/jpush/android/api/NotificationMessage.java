// Stand-in for the outside JPush client SDK (cn.jpush.android): a notification JPush delivered.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationTitle='" + notificationTitle
                + "', notificationExtras='" + notificationExtras + "'}";
    }
}
