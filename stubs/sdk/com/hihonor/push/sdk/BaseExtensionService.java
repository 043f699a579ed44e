/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk.BaseExtensionService), which no registry
 * serves. The app only implements its callback interface (app/camera/MultiTaskAdapter).
 */
package com.hihonor.push.sdk;

public abstract class BaseExtensionService {

    public interface IExtensionCallback {
        void onFinish(RemoteNotificationContent content);
    }
}
