/*
 * Binder handle for the side-channel interface; asBinder returns remote, which is null until
 * assigned.
 */
package app.notification;

import android.os.IBinder;

public final class Proxy2 implements INotificationSideChannel {
                public IBinder remote;

                @Override
                public final IBinder asBinder() {
                    return remote;
                }
            }
