/*
 * Stand-in for the JPush SDK's NotificationMessage (cn.jpush.android.api): a notification the push
 * service showed. Only the fields the app reads.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
