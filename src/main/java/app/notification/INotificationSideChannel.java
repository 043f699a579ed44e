/*
 * Binder interface; its DESCRIPTOR swaps each '$' for '.' at class load.
 */
package app.notification;

import android.os.IInterface;

public interface INotificationSideChannel extends IInterface {
    public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
