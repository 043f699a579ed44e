/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.CustomMessage), which no registry
 * serves: a custom (pass-through) message as handed to JPushMessageReceiver.onMessage.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String title;
    public String message;
    /** The message's extras as a JSON object string. */
    public String extra;
}
