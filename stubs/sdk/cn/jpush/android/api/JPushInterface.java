/*
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which no registry
 * serves (io.github.jpush:jiguang-sdk on Maven Central is the server-side SDK). There is no push
 * connection here: this keeps the SDK's local state (started, stopped, registration id, alias, tags,
 * badge) and reports to the app's JPushMessageReceiver, found through the manifest's receiver for
 * cn.jpush.android.intent.RECEIVER_MESSAGE, as the SDK would: onRegister once an id is first
 * assigned, onConnected on init, stop and resume, and onAliasOperatorResult/onTagOperatorResult with
 * the caller's sequence. Callbacks run on the SDK's own thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.data.JPushCollectControl;
import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String ACTION_RECEIVER_MESSAGE = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    private static final String PREFS = "jpush_sdk";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_PUSH_STOPPED = "push_stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_BADGE = "badge_number";

    // Error codes of alias and tag operations
    private static final int ERROR_ALIAS_INVALID = 6003;
    private static final int ERROR_ALIAS_TOO_LONG = 6004;
    private static final int ERROR_TAG_INVALID = 6005;
    private static final int ERROR_TAG_TOO_LONG = 6006;
    private static final int ERROR_TOO_MANY_TAGS = 6007;
    private static final int MAX_BYTES = 40;
    private static final int MAX_TAGS = 1000;

    private static final ExecutorService sdkThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "JPush-callback");
        t.setDaemon(true);
        return t;
    });

    private static volatile boolean initialized;
    private static volatile boolean debugMode;
    private static volatile JPushCollectControl collectControl;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    /**
     * The JPush SDK uses this control to limit what it collects; this stub only stores it, and no
     * code here reads it.
     */
    public static void setCollectControl(Context context, JPushCollectControl control) {
        collectControl = control;
    }

    /**
     * Starts the SDK. The registration id is made once per install; the first time, the receiver
     * gets onRegister. Unless push was stopped, the receiver then gets onConnected(true).
     */
    public static synchronized void init(Context context) {
        if (!JCollectionAuth.isAuth()) {
            Log.w(TAG, "init skipped: collection auth is off");
            return;
        }
        SharedPreferences prefs = prefs(context);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        boolean firstRegistration = registrationId == null;
        if (firstRegistration) {
            // The JPush SDK gets its registration id from its server; here it is 20 random hex
            // characters made on the device.
            registrationId = newRegistrationId();
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        initialized = true;
        debug("init, registration id " + registrationId);
        final String id = registrationId;
        if (firstRegistration) {
            dispatch(context, (receiver, app) -> receiver.onRegister(app, id));
        }
        if (!prefs.getBoolean(KEY_PUSH_STOPPED, false)) {
            dispatch(context, (receiver, app) -> receiver.onConnected(app, true));
        }
    }

    /** The registration id, or "" before the SDK is started. */
    public static String getRegistrationID(Context context) {
        if (!initialized) {
            return "";
        }
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static synchronized void stopPush(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_PUSH_STOPPED, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_PUSH_STOPPED, true).apply();
        debug("push stopped");
        if (initialized) {
            dispatch(context, (receiver, app) -> receiver.onConnected(app, false));
        }
    }

    public static synchronized void resumePush(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean(KEY_PUSH_STOPPED, false)) {
            return;
        }
        prefs.edit().putBoolean(KEY_PUSH_STOPPED, false).apply();
        debug("push resumed");
        if (initialized) {
            dispatch(context, (receiver, app) -> receiver.onConnected(app, true));
        }
    }

    /**
     * The JPush SDK reports alias and tag results after a round trip to its server, which can also
     * fail with network error codes; here the result comes only from the local text checks.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        if (!checkStarted("setAlias")) return;
        int errorCode = checkText(alias, ERROR_ALIAS_INVALID, ERROR_ALIAS_TOO_LONG);
        if (errorCode == 0) {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        JPushMessage result = new JPushMessage();
        result.sequence = sequence;
        result.errorCode = errorCode;
        result.alias = alias;
        dispatch(context, (receiver, app) -> receiver.onAliasOperatorResult(app, result));
    }

    public static void deleteAlias(Context context, int sequence) {
        if (!checkStarted("deleteAlias")) return;
        prefs(context).edit().remove(KEY_ALIAS).apply();
        JPushMessage result = new JPushMessage();
        result.sequence = sequence;
        dispatch(context, (receiver, app) -> receiver.onAliasOperatorResult(app, result));
    }

    /** Replaces all tags of this device. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        if (!checkStarted("setTags")) return;
        int errorCode = tags == null ? ERROR_TAG_INVALID : tags.size() > MAX_TAGS ? ERROR_TOO_MANY_TAGS : 0;
        if (errorCode == 0) {
            for (String tag : tags) {
                errorCode = checkText(tag, ERROR_TAG_INVALID, ERROR_TAG_TOO_LONG);
                if (errorCode != 0) break;
            }
        }
        if (errorCode == 0) {
            prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<>(tags)).apply();
        }
        JPushMessage result = new JPushMessage();
        result.sequence = sequence;
        result.errorCode = errorCode;
        result.tags = tags;
        dispatch(context, (receiver, app) -> receiver.onTagOperatorResult(app, result));
    }

    public static void cleanTags(Context context, int sequence) {
        if (!checkStarted("cleanTags")) return;
        prefs(context).edit().remove(KEY_TAGS).apply();
        JPushMessage result = new JPushMessage();
        result.sequence = sequence;
        result.tags = Collections.emptySet();
        dispatch(context, (receiver, app) -> receiver.onTagOperatorResult(app, result));
    }

    /** Keeps the launcher badge number; there is no launcher to draw it on here. */
    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt(KEY_BADGE, Math.max(number, 0)).apply();
    }

    private interface ReceiverCall {
        void call(JPushMessageReceiver receiver, Context appContext);
    }

    /** Hands a callback to each receiver the manifest declares for RECEIVER_MESSAGE, on the SDK thread. */
    private static void dispatch(Context context, ReceiverCall call) {
        final Context app = context.getApplicationContext();
        sdkThread.execute(() -> {
            Intent intent = new Intent(ACTION_RECEIVER_MESSAGE)
                    .setPackage(app.getPackageName())
                    .addCategory(app.getPackageName());
            List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (receivers.isEmpty()) {
                Log.w(TAG, "no receiver declared for " + ACTION_RECEIVER_MESSAGE);
            }
            for (ResolveInfo info : receivers) {
                try {
                    Object receiver = Class.forName(info.activityInfo.name, true, app.getClassLoader())
                            .getDeclaredConstructor().newInstance();
                    call.call((JPushMessageReceiver) receiver, app);
                } catch (Exception e) {
                    Log.e(TAG, "callback to " + info.activityInfo.name + " failed", e);
                }
            }
        });
    }

    private static boolean checkStarted(String action) {
        if (!initialized) {
            Log.w(TAG, action + " ignored: init has not been called");
        }
        return initialized;
    }

    /** 0, or the error for an empty text or one over 40 bytes. */
    private static int checkText(String text, int invalid, int tooLong) {
        if (text == null || text.trim().isEmpty()) return invalid;
        if (text.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) return tooLong;
        return 0;
    }

    private static String newRegistrationId() {
        byte[] bytes = new byte[10];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void debug(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
