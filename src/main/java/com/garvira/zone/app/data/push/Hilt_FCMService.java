/*
 * Injects FCMService's fields when the service is created, before FirebaseMessagingService's own
 * onCreate runs. generatedComponent creates a ServiceComponentManager for this service on first
 * use and returns its component; inject casts that component to FCMService_GeneratedInjector to
 * write the fields.
 */
package com.garvira.zone.app.data.push;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of the @AndroidEntryPoint FCMService (what Hilt generates): on create, the service
 * component built from the application's component writes FCMService's injected fields.
 */
public abstract class Hilt_FCMService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
    private volatile ServiceComponentManager componentManager;
    private boolean injected = false;

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    protected void inject() {
        // The flag makes every call after the first a no-op; it is set before injecting, so a
        // failure during injection is not retried.
        if (!injected) {
            injected = true;
            ((FCMService_GeneratedInjector) generatedComponent()).injectFCMService(UnsafeCasts.<FCMService>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        // Created on first use and reused by later calls.
        if (componentManager == null) {
            componentManager = new ServiceComponentManager(this);
        }
        return componentManager.generatedComponent();
    }
}
