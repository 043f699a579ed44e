/*
 * Counts returns to the foreground as page views and uploads them with the current remote
 * settings. A pause records the pause time and flushes stored timestamps. A resume at least 30 s
 * after the last pause adds a new wall-clock timestamp. Each upload waits for the settings task;
 * PageViewUploader then loads stored timestamps, calls buildPayload and reports the result.
 * Timestamps that fail to send are kept in a private file through saveTimestamps and
 * loadTimestamps, and nothing happens until started is true.
 */
package apm;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lifecycle3.LifecycleListener;
import app.setting.AppSettingsFetcher;
import app.setting.SettingItem;
import app.setting.SettingPolicy;
import app.task.ResultCallback;

public final class ApmLifecycleTracker implements LifecycleListener {
    public AppSettingsFetcher configCenter;
    public Context context;
    /**
     * Sent with every payload; when empty, uploadTimestamps does nothing, and empty names are
     * dropped by buildPayload.
     */
    public HashSet<String> components;
    public ReportUploader pageViewReporter;

    /** start up time */
    public StartupTime appInfo;

    public Executor executor;
    /**
     * elapsedRealtime of the last pause; 0 means no pause has been seen, so the first resume never
     * counts as a page view.
     */
    public long lastStopTime = 0;

    /**
     * Gates both lifecycle callbacks; while false, pauses and resumes are ignored.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public final void onActivityResumed(Activity activity) {
        if (started.get()) {
            if (lastStopTime != 0) {
                // Example: paused at elapsed 100000 ms and resumed at 140000 ms gives 40000 >=
                // 30000, so a page view with the current epoch time is uploaded; a resume at
                // 120000 ms gives 20000 and nothing is sent.
                if (SystemClock.elapsedRealtime() - lastStopTime >= 30000) {
                    uploadTimestamps(new Date().getTime());
                }
            }
        }
    }

    /**
     * A null timestamp flushes stored timestamps without adding one. Requires configCenter; the
     * listener runs on executor once the settings task succeeds.
     */
    public final void uploadTimestamps(Long timestamp) {
        if (!components.isEmpty()) {
            AppSettingsFetcher fetcher;
            fetcher = configCenter;
            if (fetcher != null) {
                final PageViewUploader listener;
                ResultCallback task;
                task = fetcher.getResultRef().get();
                listener = new PageViewUploader(this, timestamp);
                task.task.addOnSuccessListener(executor, listener);
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (started.get()) {
            // Recorded before the flush so the next resume measures from this pause.
            lastStopTime = SystemClock.elapsedRealtime();
            uploadTimestamps(null);
        }
    }

    /**
     * A null or empty list deletes the file; otherwise the whole Long[] replaces the previous
     * content. Both streams are closed on every path, close errors are attached as suppressed, and
     * the outer catch swallows everything.
     */
    public final void saveTimestamps(ArrayList sortedAsc) {
        try {
            // Mode 0 opens the app-private file and truncates any previous content.
            final FileOutputStream fos = context.openFileOutput("emas-apm.adt", 0);
            try {
                final ObjectOutputStream oos = new ObjectOutputStream(fos);
                try {
                    if (sortedAsc == null || sortedAsc.isEmpty()) {
                        File f = new File(context.getFilesDir().getPath() + "/emas-apm.adt");
                        if (f.exists()) {
                            f.delete();
                        }
                    } else {
                        final Long[] array = new Long[sortedAsc.size()];
                        sortedAsc.toArray(array);
                        oos.writeObject(array);
                        oos.flush();
                    }
                } catch (Throwable error) {
                    try {
                        oos.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                oos.close();
            } catch (Throwable error) {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            if (fos != null) {
                fos.close();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns a new mutable list. It is empty when the file is missing or unreadable, when more
     * than 40960 bytes follow the stream header, or when the stored array is empty; errors are
     * swallowed.
     */
    public final ArrayList loadTimestamps() {
        ArrayList timestamps = new ArrayList();
        try {
            final FileInputStream fileInputStream = context.openFileInput("emas-apm.adt");
            try {
                final ObjectInputStream ois = new ObjectInputStream(fileInputStream);
                try {
                    int available = fileInputStream.available();
                    // available() is measured after ObjectInputStream has consumed the header, so
                    // the size limit applies to the serialized array only.
                    if (available != 0 && available <= 40960) {
                        final Long[] readObject = (Long[]) ois.readObject();
                        if (readObject != null && readObject.length > 0) {
                            timestamps.addAll(Arrays.asList(readObject));
                        }
                    }
                } catch (Throwable error) {
                    try {
                        ois.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
                ois.close();
            } catch (Throwable error) {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            fileInputStream.close();
        } catch (Throwable ignored) {
        }
        return timestamps;
    }

    /**
     * Produces an object with "components" and "timestamps" arrays, plus a "configs" object only
     * when configCenter is set. A JSONException reaches the caller, which treats it as a failed
     * build.
     */
    public final JSONObject buildPayload(ArrayList timestamps) throws JSONException {
        JSONObject payload = new JSONObject();
        JSONArray componentArray = new JSONArray();
        for (String str : this.components) {
            if (!TextUtils.isEmpty(str)) {
                componentArray.put(str);
            }
        }
        payload.put("components", componentArray);
        JSONArray jsonArray = new JSONArray();
        Iterator<Long> timestampIterator = timestamps.iterator();
        while (timestampIterator.hasNext()) {
            jsonArray.put(timestampIterator.next().longValue());
        }
        payload.put("timestamps", jsonArray);
        if (this.configCenter != null) {
            JSONObject remoteConfig = new JSONObject();
            AppSettingsFetcher fetcher = this.configCenter;
            SettingPolicy snapshot = (SettingPolicy) fetcher.getSettingRef().get();
            // Iterates the keys of the settings snapshot when one is set, or else of
            // getPolicy().items.
            for (Iterator keyIterator = ((AbstractMap) (snapshot == null ? fetcher.getPolicy().items : snapshot.items)).keySet().iterator(); keyIterator.hasNext();) {
                String key = (String) keyIterator.next();
                AppSettingsFetcher fetcher2 = this.configCenter;
                // The snapshot is read again for each key, so a key whose item is null at lookup
                // time is left out of "configs".
                SettingPolicy snapshot2 = (SettingPolicy) fetcher2.getSettingRef().get();
                SettingItem item = (SettingItem) (snapshot2 == null ? fetcher2.getPolicy().items : snapshot2.items).get(key);
                if (item != null) {
                    remoteConfig.put(key, item.value);
                }
            }
            payload.put("configs", remoteConfig);
        }
        return payload;
    }
}
