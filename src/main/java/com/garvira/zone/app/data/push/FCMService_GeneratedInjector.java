package com.garvira.zone.app.data.push;

/**
 * Injector of FCMService's fields, implemented by the service component.
 */
public interface FCMService_GeneratedInjector {
    void injectFCMService(FCMService service);
}
