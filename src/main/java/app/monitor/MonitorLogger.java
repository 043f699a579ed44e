/*
 * Buffers monitor entries in a local file and reports them later. appendLog writes each entry as
 * one line of tag, separator and content. uploadAndClearLog reads every line back, splits it at
 * the same separator, sends payload and tag through MonitorSender under monitorId, then deletes
 * the file. Both methods reach the file through logStore.ngj and call logStore.nye() before
 * touching it, while onValuesChanged only queues a DispatchRunnable on the background executor.
 */
package app.monitor;

import androidx.appcompat.app.nfe;
import app.counter.MonitorSender;
import app.ui.events.ValuePairListener;
import executor.AppExecutors;
import task.DispatchRunnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MonitorLogger implements ValuePairListener {

    public final nfe logStore;

    public MonitorLogger() {
        super();
        this.monitorId = 61004;
        this.enabled = true;
        this.logStore = new nfe(29);
    }

    // Reads every stored "tag + delimiter + payload" line, reports it, then deletes the log file.
    public static void uploadAndClearLog(MonitorLogger logger) {
        nfe logStore = logger.logStore;
        // Stays null when the file is empty or reading fails, so the send loop below is skipped.
        List linesOfLog = null;

        {
            BufferedReader reader = null;
            try {
                ArrayList lines;
                logStore.nye();
                if (((File) logStore.ngj).length() > 0) {
                    try {
                        reader = new BufferedReader(new FileReader((File) logStore.ngj));
                        lines = new ArrayList();
                        String line = reader.readLine();
                        while (line != null) {
                            lines.add(line);
                            line = reader.readLine();
                        }
                        reader.close();
                        linesOfLog = lines;
                    } finally {
                        if (reader != null) {
                            reader.close();
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }

        if (linesOfLog != null) {
            Iterator iterator = linesOfLog.iterator();
            while (iterator.hasNext()) {
                String entry = (String) iterator.next();
                if (entry == null) {
                    continue;
                }
                // String.split drops trailing empty pieces, so a tag followed by the separator and
                // empty content yields one piece and is skipped; any pieces after the second are
                // ignored.
                String[] split = entry.split("HA_APM_______HA_APM");
                if (split.length < 2) {
                    continue;
                }
                String tag = split[0];
                String payload = split[1];
                MonitorSender.instance.send(System.currentTimeMillis(), null, logger.monitorId, "AliHAMonitor", payload, tag, null);
            }
        }

        // Runs whether or not reading succeeded, so entries that could not be read are discarded
        // along with the file.
        if (((File) logStore.ngj).exists()) {
            ((File) logStore.ngj).delete();
        }
    }

    // Appends one entry per line while the log file stays below 4 MiB.
    public static void appendLog(MonitorLogger logger, String tag, String content) {
        nfe logStore = logger.logStore;
        String entry = tag + "HA_APM_______HA_APM" + content;
        try {
            logStore.nye();
            // 4194304 bytes is 4 MiB. The size is checked before writing, so the last append can
            // push the file slightly past it, after which new entries are dropped without notice.
            if (((File) logStore.ngj).length() < 4194304) {
                FileWriter out = null;
                try {
                    out = new FileWriter((File) logStore.ngj, true);
                    out.append(entry).append("\n");
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onValuesChanged(String valueKey, String name) {
        DispatchRunnable runnable = new DispatchRunnable(this, name, valueKey, 10);
        AppExecutors.background.execute(runnable);
    }

    public final Integer monitorId;

    public boolean enabled;
}
