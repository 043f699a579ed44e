/*
 * Detects ANRs in the current app by combining a native signal handler with two Java checks. The
 * static block loads crashlytics-anr, and initialize installs the handler on the main thread once
 * that library is present. When onANRSignal runs, a judge thread first checks how overdue the main
 * queue's head message is. If it is not overdue enough, a separate thread polls ActivityManager
 * for this process being marked not responding. The constructor sets the static context that every
 * check shares, so an instance must exist first.
 */
package com.aliyun.emas.apm.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.lifecycle3.ListenerRegistry;

import handler.AuthUiState;

@Keep
public class ApmNativeAnr {
    private static final String ANR_CHECK_STATE_THREAD_NAME = "Check-ANR-Check-State-Thread";
    private static final int ANR_JUDGE_MAX_TIME = 15000;
    private static final String ANR_JUDGE_THREAD_NAME = "ANR-Judge-Thread";
    private static final long BACKGROUND_MSG_THRESHOLD = -10000;
    private static final int CHECK_ANR_STATE_INTERVAL = 500;
    private static final int CHECK_ERROR_STATE_COUNT = 30;
    private static final long FOREGROUND_MSG_THRESHOLD = -4000;
    /**
     * False when the library fails to load; initialize then returns false and posts nothing.
     */
    private static final boolean LIB_ANR_LOADED;
    public static String sAnrTracePath;
    /**
     * Application context set by the constructor; until it is set, checkAnrState hits null and its
     * catch returns false.
     */
    private static Context context;
    private static AuthUiState anrHandler = null;
    public static boolean anrDetected = false;
    public static boolean anrPrinted = false;
    /**
     * Per-instance guard: repeated initialize calls on one instance install the handler once.
     */
    public AtomicBoolean inited = new AtomicBoolean(false);

    private static boolean checkAnrState() {
        try {
            List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = ((ActivityManager) context.getSystemService("activity")).getProcessesInErrorState();
            if (processesInErrorState == null) {
                return false;
            }
            for (ActivityManager.ProcessErrorStateInfo processErrorStateInfo : processesInErrorState) {
                // Condition 2 is ProcessErrorStateInfo.NOT_RESPONDING; another app's ANR entry
                // ends the scan with false, even if this process comes later in the list.
                if (processErrorStateInfo.uid != Process.myUid() && processErrorStateInfo.condition == 2) {
                    return false;
                }
                if (processErrorStateInfo.pid == Process.myPid() && processErrorStateInfo.condition == 2) {
                    return true;
                }
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    public static void checkAnrStateCycle() {
        // Polls up to 30 times at 500 ms, about 15 s, stopping at the first positive check or when
        // the sleep is interrupted.
        for (int i = 0; i < 30; i++) {
            try {
                if (checkAnrState()) {
                    anrDetected = true;
                    handleAnr();
                    return;
                }
                Thread.sleep(500L);
            } catch (Throwable unused) {
                return;
            }
        }
    }

    private static void handleAnr() {
    }

    private static boolean isMainThreadBlocked() {
        try {
            // Reads the queue's private mMessages head by reflection; any failure, such as the
            // field being absent, counts as not blocked.
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field declaredField = queue.getClass().getDeclaredField("mMessages");
            declaredField.setAccessible(true);
            Message msg = (Message) declaredField.get(queue);
            if (msg != null) {
                long when = msg.getWhen();
                // A when of 0 marks a message posted to the front of the queue, so no lateness can
                // be measured from it.
                if (when == 0) {
                    return false;
                }
                // The head is overdue when it is late by more than 4 s, or 10 s in background.
                // With when=1000 and uptime=6000 it is 5 s late: blocked in foreground but not in
                // background.
                // With no started activity the app is in the background.
                if (when - SystemClock.uptimeMillis() < (ListenerRegistry.registry.startedActivities == 0 ? -10000L : -4000L)) {
                    return true;
                }
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    public static void judgeRealAnr() {
        if (isMainThreadBlocked()) {
            anrDetected = true;
            handleAnr();
        } else {
            // The polling runs on its own thread, so judgeRealAnr returns without waiting for it.
            new Thread(ApmNativeAnr::checkAnrStateCycle, ANR_CHECK_STATE_THREAD_NAME).start();
        }
    }

    @Keep
    private static void onANRSignal() {
        // Holds the calling thread for at most 15 s until the judge thread finishes; the wait
        // covers only the queue check, not the later polling.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(() -> {
            judgeRealAnr();
            countDownLatch.countDown();
        }, ANR_JUDGE_THREAD_NAME).start();
        try {
            countDownLatch.await(15000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException unused) {
        }
    }

    @Keep
    private static void onAnrTraceDumped() {
        anrPrinted = true;
        handleAnr();
    }

    @Keep
    public final native void initSignal(String str, String str2);

    @Keep
    public final native void setAnrTracePath(String str);

    public void setAndHandler(AuthUiState authUiState) {
    }

    static {
        boolean z;
        try {
            System.loadLibrary("crashlytics-anr");
            z = true;
        } catch (UnsatisfiedLinkError unused) {
            z = false;
        }
        LIB_ANR_LOADED = z;
    }

    public ApmNativeAnr(Context context2) {
        context = context2.getApplicationContext();
    }

    public boolean initialize(String str) {
        if (!LIB_ANR_LOADED) {
            return false;
        }
        // The handler is installed later on the main thread, so true only means the library loaded
        // and the work was posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The signal handler is installed once; the trace path is where the native side dumps.
            if (inited.compareAndSet(false, true)) {
                sAnrTracePath = str;
                setAnrTracePath(str);
                initSignal(context.getPackageName(), str);
            }
        });
        return true;
    }
}
