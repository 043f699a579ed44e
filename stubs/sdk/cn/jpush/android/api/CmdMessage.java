/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.CmdMessage), which no registry serves:
 * the result of an SDK command as handed to JPushMessageReceiver.onCommandResult.
 */
package cn.jpush.android.api;

public class CmdMessage {
    public int cmd;
    public int errorCode;
}
