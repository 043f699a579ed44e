/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.NotificationMessage), which no registry
 * serves: a notification push as handed to JPushMessageReceiver, with the fields the app reads.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    /** The push's extras as a JSON object string. */
    public String notificationExtras;
}
