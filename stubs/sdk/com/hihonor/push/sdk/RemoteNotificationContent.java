/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk.RemoteNotificationContent), which no registry
 * serves. The app only passes it on from BaseExtensionService.IExtensionCallback.onFinish, so it
 * carries nothing.
 */
package com.hihonor.push.sdk;

public class RemoteNotificationContent {
}
