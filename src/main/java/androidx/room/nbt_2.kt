package androidx.room

import android.os.RemoteCallbackList

/** Callback list for clients that will receive invalidation notifications. */
class nbt_2(val service: MultiInstanceInvalidationService) :
    RemoteCallbackList<ngy_2>() {
    override fun onCallbackDied(callback: ngy_2, cookie: Any) {
        // The cookie is cast to Int, so every callback must be registered with an Int cookie; any
        // other cookie throws ClassCastException here.
        service.ngj.remove(cookie as Int)
    }
}
