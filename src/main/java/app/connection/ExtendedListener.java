package app.connection;

import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

/**
 * Extended listener
 */

public interface ExtendedListener extends OnConnectionFailedListener {
}
