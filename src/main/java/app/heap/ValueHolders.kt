package app.heap

import app.core.PlaceholderBase8

// The primitive field values of an hprof record. References are ReferenceHolder and chars are
// CharHolder; each other primitive type has its holder here.

data class BooleanHolder(@JvmField val value: Boolean) : PlaceholderBase8()

data class FloatHolder(@JvmField val value: Float) : PlaceholderBase8()

data class DoubleHolder(@JvmField val value: Double) : PlaceholderBase8()

data class ByteHolder(@JvmField val value: Byte) : PlaceholderBase8()

data class ShortHolder(@JvmField val value: Short) : PlaceholderBase8()

data class IntHolder(@JvmField val value: Int) : PlaceholderBase8()

data class LongHolder(@JvmField val value: Long) : PlaceholderBase8()

/** ROOT_NATIVE_STACK: input or output parameters in native code. */
class NativeStackIdValue(@JvmField val id: Long, @JvmField val threadSerialNumber: Int) : IdValue() {
    override fun value(): Long = id
}

/** ROOT_JNI_MONITOR. */
class JniMonitorIdValue(@JvmField val id: Long, @JvmField val stackTraceSerialNumber: Int) : IdValue() {
    override fun value(): Long = id
}
