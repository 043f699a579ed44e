package logcache;

import androidx.appcompat.app.nwk_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import report.ReportData;
import report.Reporter;
import report.Sdk;

/**
 * The client of one log cache and the listener of its dispatcher: entries go through batcher while
 * the app is in the foreground; paused (set by ForegroundTracker while the app is in the background)
 * hands each entry on at once. send uploads a batch through the reporter, entry by entry.
 */
public final class AppColors {
    public final Reporter reporter;
    public final LogBatcher batcher;
    public volatile boolean paused;

    public AppColors(Reporter reporter, LogFileCache cache) {
        this.reporter = reporter;
        this.batcher = new LogBatcher(new LogDispatcher(this, cache));
    }

    public void log(FriendActionLambda entry) {
        if (paused) {
            ArrayList entries = new ArrayList();
            entries.add(entry);
            batcher.dispatcher.enqueue(new nwk_2(entries));
        } else {
            batcher.add(entry);
        }
    }

    /** True when every entry of the batch arrived. */
    public boolean send(nwk_2 batch) {
        boolean sent = true;
        for (FriendActionLambda entry : (List<FriendActionLambda>) batch.nav) {
            JSONObject payload;
            try {
                payload = new JSONObject(entry.rawLog);
            } catch (JSONException e) {
                continue;
            }
            ReportData report = new ReportData(entry.eventId, entry.timestamp, null, payload,
                    new Sdk("1.7.0", "apm"), null, 1.0f, null, null, null, null, false);
            if (!reporter.sendReport(report).getSent()) {
                sent = false;
            }
        }
        return sent;
    }
}
