/*
 * Static setters that assign FCMService's three injected fields one at a time, each writing the
 * field directly, so those fields cannot be private. The private constructor keeps the class from
 * being instantiated.
 */
package com.garvira.zone.app.data.push;

import com.garvira.zone.app.data.rtc.CallManager;

/**
 * Writes FCMService's injected fields, one method per field.
 */
public final class FCMService_MembersInjector {
    private FCMService_MembersInjector() {
    }

    public static void injectPushRouter(FCMService instance, PushRouter pushRouter) {
        instance.pushRouter = pushRouter;
    }

    public static void injectNotificationHelper(FCMService instance, NotificationHelper notificationHelper) {
        instance.notificationHelper = notificationHelper;
    }

    public static void injectCallManager(FCMService instance, CallManager callManager) {
        instance.callManager = callManager;
    }
}
