/*
 * Forwards session, value-pair and low-memory callbacks to a handler chosen when the writer is
 * built. The same handler field, cast to MutableStateFlow, holds the byte buffer that putLong,
 * putInt and putLongBytes write into. Each write targets the last entry at the buffer's current
 * position and advances that position by its width. This means a byte-writing call needs a
 * MutableStateFlow handler, and a session callback needs a SessionListener handler.
 */
package net.io

import app.lifecycle.DispatcherRegistry
import app.lifecycle.LifecycleDispatcher
import app.lifecycle.LowMemoryListener
import app.lifecycle.Task
import app.lifecycle2.SessionListener
import app.ui.events.ValuePairListener
import handler.HandlerPool
import heap.dump.MutableStateFlow
import app.session.Session

class NetworkWriter() : SessionListener,
    Task, ValuePairListener {
    @JvmField
    var handler: Any? = null

    /** The dispatcher that posted this writer as its low-memory event (ComponentHost). */
    @JvmField
    var source: Any? = null

    /**
     * With type REYNA_PROTO the handler is a new HandlerPool; for any other type it is the
     * registry's NETWORK_STAGE_DISPATCHER if that is a LifecycleDispatcher, and null otherwise.
     */
    constructor(type: Int) : this() {
        if (type != REYNA_PROTO) {
            handler = null
            val instance = DispatcherRegistry.lookup("NETWORK_STAGE_DISPATCHER")
            instance.takeIf { it is LifecycleDispatcher }?.let { handler = it as LifecycleDispatcher? }
        } else {
            handler = HandlerPool(null)
        }
    }

    override fun onValuesChanged(key: String, value: String?) {
        (handler as ValuePairListener?)?.onValuesChanged(key, value)
    }
    /**
     * This ignores the handler and calls onLowMemory on the argument itself.
     */
    override fun accept(peekable: Any) {
        (peekable as LowMemoryListener?)!!.onLowMemory()
    }
    /**
     * The session callbacks throw NullPointerException when the handler is null, whereas
     * onValuesChanged simply skips the call.
     */
    override fun onSessionStarted(session: Session?) {
        (handler as SessionListener?)!!.onSessionStarted(session)
    }
    override fun onSessionEnded(session: Session?) {
        (handler as SessionListener?)!!.onSessionEnded(session)
    }
    override fun onSessionFailed(session: Session?) {
        (handler as SessionListener?)!!.onSessionFailed(session)
    }

    companion object {
        private const val REYNA_PROTO = 1
    }

    // Writes an 8-byte value when the buffer uses long entries, otherwise its low 4 bytes.
    fun putLong(value: Long) {
        if ((handler as MutableStateFlow?)!!.isBufferTag)
            putLongBytes(8, value)
        else
            putInt(value.toInt())
    }

    fun putInt(value: Int) {
        val sx = (handler as MutableStateFlow?)!!
        val index = sx.position
        sx.position += 4
        require(index >= 0 && index <= sx.entrySize - 4) {
            "Index $index should be between 0 and ${sx.entrySize - 4}"
        }
        // The write goes into the last entry: with entrySize 16, entryCount 3 and position 4,
        // bytes 36 to 39 receive the value, most significant byte first.
        var i = (sx.entryCount - 1) * sx.entrySize + index
        val list = sx.bytes!!
        list[i++] = (value ushr 24 and 0xff).toByte()
        list[i++] = (value ushr 16 and 0xff).toByte()
        list[i++] = (value ushr 8 and 0xff).toByte()
        list[i] = (value and 0xff).toByte()
    }

    // Writes the low [size] bytes of [value] big-endian into the current entry.
    fun putLongBytes(size: Int, value: Long) {
        val sx = (handler as MutableStateFlow?)!!
        val index = sx.position
        sx.position += size
        require(index >= 0 && index <= sx.entrySize - size) {
            "Index $index should be between 0 and ${sx.entrySize - size}"
        }
        var i = (sx.entryCount - 1) * sx.entrySize + index
        val list = sx.bytes!!
        // Example: size 3 writes bits 16 to 23 and then 8 to 15 in the loop, and the lowest byte
        // after it; size 1 skips the loop entirely.
        var shift = (size - 1) * 8
        while (shift >= 8) {
            list[i] = (value ushr shift and 0xFF).toByte()
            shift -= 8
            i++
        }
        list[i] = (value and 0xFF).toByte()
    }
}
