/*
 * Holds one shared GmsLogger, tagged RemoteModelUtils, for static use.
 */
package app.core;

import com.google.android.gms.common.internal.GmsLogger;

public abstract class RemoteModelConstants {
    public static final GmsLogger LOGGER = new GmsLogger("RemoteModelUtils", "");
}
