/*
 * Firebase Provider whose get asks a TransportBackend for a FIREBASE_ML_SDK transport. The payload
 * encoding and transformer are chosen by the variant fixed at construction. Each get call goes
 * back to the backend, and the provider itself keeps no result.
 */
package app.core;

import app.wiring.TransportBackend;
import com.google.firebase.inject.Provider;
import transform.JsonTransformer;
import transform.ProtoTransformer;
import transport.Encoding;
import transport.TransportFactory;

public final class TransportProvider implements Provider {
    public final int variant;
    public final TransportFactory delegate;

    public TransportProvider(TransportBackend transportBackend, int variant) {
        this.variant = variant;
        // The field is typed TransportFactory, but get casts it back to TransportBackend, so it
        // must hold one.
        this.delegate = transportBackend;
    }

    @Override // com.google.firebase.inject.Provider
    public final Object get() {
        int i = this.variant;
        TransportFactory transportFactory = this.delegate;
        // Variants 0 and 2 use json, while 1 and 3 use proto. Cases 0 and 1 build fresh helper
        // objects on each call, and case 2 and the default pass the shared JsonTransformer and
        // ProtoTransformer instances. Any other value, such as -1 or 7, falls through to the proto
        // default.
        switch (i) {
            case 0:
                return ((TransportBackend) transportFactory).create("FIREBASE_ML_SDK", new Encoding("json"), new androidx.room.ncb_2(18, null));
            case 1:
                return ((TransportBackend) transportFactory).create("FIREBASE_ML_SDK", new Encoding("proto"), new androidx.room.nbj_2(17));
            case 2:
                return ((TransportBackend) transportFactory).create("FIREBASE_ML_SDK", new Encoding("json"), JsonTransformer.INSTANCE);
            default:
                return ((TransportBackend) transportFactory).create("FIREBASE_ML_SDK", new Encoding("proto"), ProtoTransformer.INSTANCE);
        }
    }
}
