/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushMessage), which no registry serves:
 * the result of an alias or tag operation, matched to its call by the sequence.
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    public int sequence;
    /** 0 on success. */
    public int errorCode;
    public String alias;
    public Set<String> tags;
}
