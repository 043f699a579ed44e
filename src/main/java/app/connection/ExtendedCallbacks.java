package app.connection;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;

/**
 * Extended callbacks
 */
public interface ExtendedCallbacks extends ConnectionCallbacks {
}
