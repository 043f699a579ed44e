/*
 * Declares a factory contract: subclasses build a client object from an Android Context, a Looper,
 * connection callbacks, Defaults, and the extended callbacks and listener.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

import client.ConnectionCallbacks;
import app.connection.Defaults;
import app.connection.ExtendedCallbacks;
import app.connection.ExtendedListener;

public abstract class ClientFactory
{

    public abstract com.google.android.gms.common.internal.ncd_2 createClient(Context context, Looper looper, ConnectionCallbacks connectioncallbacks, Defaults defaults, ExtendedCallbacks extendedcallbacks, ExtendedListener extendedlistener);

}
