/*
 * Writes crash context to disk when onNativeCrash is invoked. It saves the app's memory stats
 * first. For a positive thread id it then finds the matching Java thread and saves that thread's
 * frames as JSON. Each write targets the directory getCrashDir returns and is skipped when that is
 * null. frameToJson shapes each frame, and writeToFile replaces a file's content and forces it to
 * storage.
 */
package com.aliyun.emas.apm.crash.ndk;

import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import app.emulator.MemoryStats;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JniNativeApi {
    /**
     * Returns a directory only if it exists, is a directory and is writable; otherwise null.
     */
    public static File getCrashDir() {
        if (TextUtils.isEmpty(null)) {
            return null;
        }
        File file = new File((String) null);
        if (!file.exists() || !file.isDirectory()) {
            return null;
        }
        if (file.canWrite()) {
            return file;
        }
        return null;
    }

    public static void writeToFile(File file, String str) {
        FileOutputStream fileOutputStream = null;
        try {
            // Append is false, so each write replaces the previous content.
            fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(str.getBytes("UTF-8"));
            // Byte 10 ends the content with a newline; sync then pushes the data to storage before
            // close, and every failure is swallowed.
            fileOutputStream.write(10);
            fileOutputStream.getFD().sync();
        } catch (Throwable unused) {
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused2) {
                }
            }
        }
    }

    @Keep
    public static void onNativeCrash(int tid) {
        File crashDir = getCrashDir();
        if (crashDir != null) {
            String memoryInfo;
            try {
                memoryInfo = new MemoryStats().collect().toString();
            } catch (Throwable unused) {
                memoryInfo = "{}";
            }
            writeToFile(new File(crashDir, "memory_info"), memoryInfo);
        }
        // A tid of zero or less skips the stack part; the memory file has already been written by
        // this point.
        if (tid <= 0) {
            return;
        }
        File stackDir = getCrashDir();
        if (stackDir == null) {
            return;
        }
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        String stackJson = null;
        if (allStackTraces != null && !allStackTraces.isEmpty()) {
            // Name of the crashed thread as the kernel reports it
            File commFile = new File("/proc/self/task/" + tid + "/comm");
            String threadName;
            try (BufferedReader reader = new BufferedReader(new FileReader(commFile))) {
                String line = reader.readLine();
                threadName = line != null ? line.trim() : null;
            } catch (IOException unused) {
                threadName = null;
            }
            Thread thread = null;
            if (!TextUtils.isEmpty(threadName)) {
                for (Thread candidate : allStackTraces.keySet()) {
                    if (threadName.equals(candidate.getName())) {
                        thread = candidate;
                        break;
                    }
                }
                if (thread == null) {
                    // comm names are truncated, so fall back to a prefix match
                    for (Thread candidate : allStackTraces.keySet()) {
                        String name = candidate.getName();
                        // Linux keeps 15 characters in comm, so a thread named ThreadPoolWorker-12
                        // reads as ThreadPoolWorke and is matched here; among several such
                        // threads, the first in map order wins.
                        if (name != null && name.startsWith(threadName)) {
                            thread = candidate;
                            break;
                        }
                    }
                }
            }
            if (thread == null) {
                Looper mainLooper = Looper.getMainLooper();
                // On Linux the main thread's tid equals the process id, so that tid maps to the
                // main looper's thread when no name matched.
                if (mainLooper != null && tid == Process.myPid()) {
                    thread = mainLooper.getThread();
                }
            }
            if (thread == null) {
            } else {
                StackTraceElement[] elements = allStackTraces.get(thread);
                // A thread with no frames yields no JSON, so no .javastack file is written.
                if (elements != null && elements.length != 0) {
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("name", thread.getName());
                        JSONArray frames = new JSONArray();
                        for (StackTraceElement element : elements) {
                            frames.put(frameToJson(element));
                        }
                        jSONObject.put("frames", frames);
                        // The result has the form {"name":"main","frames":[...]}; a JSON error
                        // leaves stackJson null and skips the write.
                        stackJson = jSONObject.toString();
                    } catch (JSONException unused) {
                    }
                } else {
                    thread.getName();
                }
            }
        }
        if (TextUtils.isEmpty(stackJson)) {
        } else {
            writeToFile(new File(stackDir, ".javastack"), stackJson);
        }
    }

    public static JSONObject frameToJson(StackTraceElement stackTraceElement) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // pc is always 0 and importance always 4 for these frames.
        jSONObject.put("pc", 0);
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        // Symbol joins class and method: a.B with run gives a.B.run; an empty class leaves the
        // method alone, and an empty method leaves the class alone.
        if (TextUtils.isEmpty(className)) {
            className = methodName != null ? methodName : "";
        } else if (!TextUtils.isEmpty(methodName)) {
            className = className + "." + methodName;
        }
        jSONObject.put("symbol", className);
        String fileName = stackTraceElement.getFileName();
        if (fileName == null) {
            fileName = "";
        }
        jSONObject.put("file", fileName);
        // Negative line numbers, such as -2 for native methods, become 0.
        jSONObject.put("offset", Math.max(0, stackTraceElement.getLineNumber()));
        jSONObject.put("importance", 4);
        return jSONObject;
    }

    static {
        // A missing library is swallowed here, so the class still loads.
        try {
            System.loadLibrary("crash-analysis");
        } catch (UnsatisfiedLinkError e) {
            e.getLocalizedMessage();
        }
    }
}
