/*
 * Abstract Binder base for the side-channel interface; VERSION is fixed at zero.
 */
package app.notification;

import android.os.Binder;

public abstract class Stub extends Binder implements INotificationSideChannel {
        public static final int VERSION;

        static {
            VERSION = 0;
        }
        }
