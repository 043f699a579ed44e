/*
 * Drives one page-view upload in two steps. onSuccess runs when the settings task succeeds. It
 * merges the stored timestamps with the new one, builds the payload and enqueues a "pv" report.
 * For completion it registers a fresh PageViewUploader with the same timestamp. onComplete then
 * deletes the stored file on a confirmed send, or saves the new timestamp back for a later
 * attempt.
 */
package apm;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.setting.SettingPolicy;
import app.task.CompleteListener;
import app.task.SuccessListener;
import app.task.Task;
import report.ReportData;
import report.Sdk;

public final class PageViewUploader implements CompleteListener, SuccessListener {
    public final ApmLifecycleTracker uploader;

    /**
     * A positive epoch-millis value counts as a new page view; null or 0 only flushes what is
     * stored.
     */
    public final Long timestamp;

    public PageViewUploader(ApmLifecycleTracker uploader, Long timestamp) {
        this.uploader = uploader;
        this.timestamp = timestamp;
    }

    @Override
    public final void onComplete(Task task) {
        ApmLifecycleTracker thiz = uploader;
        if (task.isSuccessful() && ((ReportData) task.getResult()).getSent()) {
            // A send confirmed by getSent() clears the file, since every stored timestamp was part
            // of this payload.
            thiz.saveTimestamps(null);
        } else if (timestamp != null && timestamp > 0L) {
            // Only the new timestamp is appended here; older ones are still in the file because it
            // is cleared only after a confirmed send.
            ArrayList timestamps = thiz.loadTimestamps();
            // Caps storage at 600: with 600 stored, the oldest is dropped before the append, so
            // the list stays at 600.
            if (timestamps.size() >= 600) {
                timestamps.remove(0);
            }
            timestamps.add(timestamp);
            thiz.saveTimestamps(timestamps);
        }
    }

    @Override
    public final void onSuccess(Object setting) {
        SettingPolicy snapshot = (SettingPolicy) setting;
        ApmLifecycleTracker thiz = uploader;
        ArrayList timestamps = thiz.loadTimestamps();
        if (timestamp != null && timestamp > 0L) {
            timestamps.add(timestamp);
        }
        if (!timestamps.isEmpty()) {
            JSONObject payload = null;
            try {
                payload = thiz.buildPayload(timestamps);
            } catch (JSONException ignored) {
            }
            // A failed JSON build keeps the new timestamp for the next attempt, under the same 600
            // cap.
            if (payload == null) {
                if (timestamp != null && timestamp > 0L) {
                    ArrayList stored = thiz.loadTimestamps();
                    if (stored.size() >= 600) {
                        stored.remove(0);
                    }
                    stored.add(timestamp);
                    thiz.saveTimestamps(stored);
                }
            } else {
                thiz.pageViewReporter.enqueueReport(
                        new ReportData
                                (
                                    "pv",
                                    System.currentTimeMillis(),
                                    thiz.appInfo.epochMillis,
                                    payload,
                                    new Sdk("1.7.0", "apm"),
                                    null,
                                    1.0F,
                                    null,
                                    null,
                                    null,
                                    null,
                                    false
                                )
                ).addOnCompleteListener(thiz.executor, new PageViewUploader(thiz, timestamp));
            }
        }
    }
}
