/*
 * Stores log batches as encrypted files under a per-app, per-category directory and reads them
 * back one at a time. writeBatch turns a batch into a JSON array, encrypts it with AesCrypto keyed
 * by appKey, encodes it with PayloadEncoder and writes a new file. loadBatch reverses those steps
 * for the first sorted file not yet handed out and tags the result DISK_CACHE, so writeBatch skips
 * it later. Both methods synchronize on the instance, and uploadedPaths records the files
 * loadBatch has already returned.
 */
package logcache;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.nwk_2;

import app.core.ApmLogger;
import app.encoding.PayloadEncoder;
import app.io.SystemBarsHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogFileCache {
    public final String appKey;
    public final String logDir;
    public int fileCount;
    public int uploadCount;
    /**
     * Absolute paths already returned by loadBatch; created lazily on the first successful load
     * and only added to.
     */
    public HashSet<String> uploadedPaths;
    public long lastWriteTime;

    /**
     * Example: prefix "p", appKey "k" and an empty category give
     * <filesDir>/emas-rest-log/p_k/common.
     */
    public LogFileCache(Application application, String prefix, String appKey, String category) {
        this.appKey = appKey;
        String dirName = prefix + "_" + appKey;
        if (TextUtils.isEmpty(category)) {
            category = "common";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(application.getFilesDir());
        String separator = File.separator;
        // <files>/emas-rest-log/<prefix>_<appKey>/<category>
        sb.append(separator).append("emas-rest-log").append(separator).append(dirName);
        this.logDir = sb.append(separator).append(category).toString();
        File file = new File(this.logDir);
        if (!file.exists()) {
            // The mkdirs result is not checked; loadBatch returns null while the directory does
            // not exist.
            file.mkdirs();
        }
    }

    /**
     * Reads the whole file in 4096-byte chunks, turning each chunk into text with the platform
     * charset. Returns the text, or null after an I/O error; the stream is closed on every path,
     * and other throwables are rethrown after closing.
     */
    public static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        byte[] buffer = new byte[4096];
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    String content = sb.toString();
                    SystemBarsHelper.closeQuietly(inputStream);
                    return content;
                }
                sb.append(new String(buffer, 0, read));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            SystemBarsHelper.closeQuietly(inputStream);
            throw th;
        }
        SystemBarsHelper.closeQuietly(inputStream);
        return null;
    }

    /**
     * Recursively appends every regular file below a directory, skipping ones already present. A
     * plain file, an empty directory or one whose listing fails adds nothing.
     */
    public static void collectFiles(File file, ArrayList<File> files) {
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                return;
            }
            for (File child : listFiles) {
                if (child.isDirectory()) {
                    collectFiles(child, files);
                } else if (!files.contains(child)) {
                    files.add(child);
                }
            }
        }
    }

    public final synchronized void writeBatch(nwk_2 batch) {
        String payload;
        // Batches read back from disk already have a file, so only other sources are written; a
        // null batch writes nothing.
        if (batch != null && (CacheSource) batch.ngj != CacheSource.DISK_CACHE) {
            List entries = (List) batch.nav;
            if (entries != null && !entries.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i != entries.size(); i++) {
                    JSONObject jsonObject = null;
                    FriendActionLambda entry = (FriendActionLambda) entries.get(i);
                    JSONObject item = new JSONObject();
                    try {
                        item.put("eventId", entry.eventId);
                        item.put("rawLog", entry.rawLog);
                        item.put("timestamp", entry.timestamp);
                        // An entry whose fields fail JSON insertion is left out rather than
                        // aborting the whole batch.
                        jsonObject = item;
                    } catch (JSONException ignored) {
                    }
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
                String json = jsonArray.toString();
                String key = this.appKey;
                // Without an appKey nothing is encrypted and the batch is discarded, as it is when
                // encryption or encoding throws.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(json)) {
                    payload = null;
                } else {
                    try {
                        payload = PayloadEncoder.encode(AesCrypto.encrypt(key, json));
                    } catch (Exception ignored) {
                        payload = null;
                    }
                }
                if (!TextUtils.isEmpty(payload)) {
                    byte[] bytes = payload.getBytes(Charset.forName("UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    // The file name is the PayloadEncoder.hash of the payload, an underscore, the
                    // write time in milliseconds, then .log.
                    sb.append(PayloadEncoder.hash(bytes));
                    sb.append("_");
                    sb.append(System.currentTimeMillis());
                    sb.append(".log");
                    File file = new File(this.logDir, sb.toString());
                    BufferedOutputStream outputStream = null;
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        outputStream = new BufferedOutputStream(new FileOutputStream(file));
                        // Write errors are swallowed and leave whatever was written; loadBatch
                        // later deletes a file whose contents do not decrypt or parse.
                        outputStream.write(payload.getBytes("utf-8"));
                    } catch (Exception e) {
                        Log.getStackTraceString(e);
                    } finally {
                        SystemBarsHelper.closeQuietly(outputStream);
                    }
                    file.getAbsolutePath();
                }
            }
        } else if (batch != null) {
            ((CacheSource) batch.ngj).name();
        }
    }

    /**
     * Returns the next cached batch or null. A path that exists but is not a directory is deleted.
     * Files are sorted with ClearFocusAction(0), and the first one not in uploadedPaths is
     * decrypted and parsed; once every file has been handed out, it returns null even though files
     * remain.
     */
    public final synchronized nwk_2 loadBatch() {
        File dir = new File(this.logDir);
        if (!dir.exists()) {
            return null;
        }
        if (!dir.isDirectory()) {
            dir.delete();
            return null;
        }
        ArrayList<File> files = new ArrayList<>();
        collectFiles(dir, files);
        if (files.size() > 0) {
            Collections.sort(files, new ClearFocusAction(0));
            HashSet<String> paths = this.uploadedPaths;
            File selected = null;
            // Pick the first file that has not been handed out yet
            if (paths != null && !paths.isEmpty()) {
                int i = 0;
                while (true) {
                    if (i == files.size()) {
                        break;
                    }
                    if (!this.uploadedPaths.contains(files.get(i).getAbsolutePath())) {
                        selected = files.get(i);
                        break;
                    }
                    files.get(i).getAbsolutePath();
                    i++;
                }
            } else {
                selected = files.get(0);
            }
            if (selected == null) {
                return null;
            }
            String content = readFile(selected);
            String key = this.appKey;
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
                content = null;
            } else {
                try {
                    content = AesCrypto.decrypt(PayloadEncoder.decode(content), key);
                } catch (Exception ignored) {
                    content = null;
                }
            }
            // Unreadable, undecryptable or empty files are deleted so they are not picked again.
            if (TextUtils.isEmpty(content)) {
                ApmLogger.log("decrypt logStr is empty");
                selected.delete();
                return null;
            }
            try {
                JSONArray jsonArray = new JSONArray(content);
                ArrayList entries = new ArrayList();
                for (int i = 0; i != jsonArray.length(); i++) {
                    // Entries for which fromJson returns null are skipped, and the rest keep their
                    // array order.
                    FriendActionLambda entry = FriendActionLambda.fromJson(jsonArray.getJSONObject(i));
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
                if (this.uploadedPaths == null) {
                    this.uploadedPaths = new HashSet<>();
                }
                // Recording the path before returning stops later calls from returning the same
                // file.
                this.uploadedPaths.add(selected.getAbsolutePath());
                // The DISK_CACHE tag makes writeBatch and the rejection handler ignore this batch,
                // and the file's path travels with it.
                return new nwk_2(entries, CacheSource.DISK_CACHE, selected.getAbsolutePath(), 18);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON also deletes the file, so it cannot block later loads.
                selected.delete();
                return null;
            }
        }
        return null;
    }
}
