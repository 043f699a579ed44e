package logcache;

import org.json.JSONObject;

/**
 * One entry of the log cache: the event id, the raw log text and when it was logged.
 */
public final class FriendActionLambda {
    public final String eventId;
    public final String rawLog;
    public final long timestamp;

    public FriendActionLambda(String eventId, String rawLog, long timestamp) {
        this.eventId = eventId;
        this.rawLog = rawLog;
        this.timestamp = timestamp;
    }

    /** Returns null for an entry without an event id or raw log. */
    public static FriendActionLambda fromJson(JSONObject json) {
        String eventId = json.optString("eventId");
        String rawLog = json.optString("rawLog");
        if (eventId.isEmpty() || rawLog.isEmpty()) {
            return null;
        }
        return new FriendActionLambda(eventId, rawLog, json.optLong("timestamp"));
    }
}
