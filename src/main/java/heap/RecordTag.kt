package heap

import java.util.EnumSet

/**
 * Record kinds of an hprof file. Top level records carry their length; the sub-records of a
 * HEAP_DUMP or HEAP_DUMP_SEGMENT (the GC roots and the *_DUMP tags) do not.
 */
enum class RecordTag(val tag: Int) {
    STRING_IN_UTF8(0x01),
    LOAD_CLASS(0x02),
    UNLOAD_CLASS(0x03),
    STACK_FRAME(0x04),
    STACK_TRACE(0x05),
    ALLOC_SITES(0x06),
    HEAP_SUMMARY(0x07),
    START_THREAD(0x0a),
    END_THREAD(0x0b),
    HEAP_DUMP(0x0c),
    HEAP_DUMP_SEGMENT(0x1c),
    HEAP_DUMP_END(0x2c),
    CPU_SAMPLES(0x0d),
    CONTROL_SETTINGS(0x0e),

    ROOT_UNKNOWN(0xff),
    ROOT_JNI_GLOBAL(0x01),
    ROOT_JNI_LOCAL(0x02),
    ROOT_JAVA_FRAME(0x03),
    ROOT_NATIVE_STACK(0x04),
    ROOT_STICKY_CLASS(0x05),
    ROOT_THREAD_BLOCK(0x06),
    ROOT_MONITOR_USED(0x07),
    ROOT_THREAD_OBJECT(0x08),
    ROOT_INTERNED_STRING(0x89),
    ROOT_FINALIZING(0x8a),
    ROOT_DEBUGGER(0x8b),
    ROOT_REFERENCE_CLEANUP(0x8c),
    ROOT_VM_INTERNAL(0x8d),
    ROOT_JNI_MONITOR(0x8e),
    ROOT_UNREACHABLE(0x90),

    CLASS_DUMP(0x20),
    INSTANCE_DUMP(0x21),
    OBJECT_ARRAY_DUMP(0x22),
    PRIMITIVE_ARRAY_DUMP(0x23),

    // Android only.
    HEAP_DUMP_INFO(0xfe),
    PRIMITIVE_ARRAY_NODATA(0xc3);

    companion object {
        @JvmField
        val rootTags: EnumSet<RecordTag> = EnumSet.of(
            ROOT_UNKNOWN, ROOT_JNI_GLOBAL, ROOT_JNI_LOCAL, ROOT_JAVA_FRAME, ROOT_NATIVE_STACK,
            ROOT_STICKY_CLASS, ROOT_THREAD_BLOCK, ROOT_MONITOR_USED, ROOT_THREAD_OBJECT,
            ROOT_INTERNED_STRING, ROOT_FINALIZING, ROOT_DEBUGGER, ROOT_REFERENCE_CLEANUP,
            ROOT_VM_INTERNAL, ROOT_JNI_MONITOR, ROOT_UNREACHABLE
        )

        // The two kinds share tag numbers (0x01 is both STRING_IN_UTF8 and ROOT_JNI_GLOBAL), so each
        // has its own table.
        private val topLevelByTag = arrayOfNulls<RecordTag>(256)
        private val subRecordByTag = arrayOfNulls<RecordTag>(256)

        init {
            for (value in values()) {
                if (value <= CONTROL_SETTINGS) topLevelByTag[value.tag] = value else subRecordByTag[value.tag] = value
            }
        }

        fun topLevel(tag: Int): RecordTag? = topLevelByTag[tag]

        fun subRecord(tag: Int): RecordTag? = subRecordByTag[tag]
    }
}
