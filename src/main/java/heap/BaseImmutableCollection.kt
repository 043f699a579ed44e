package heap

import okio.BufferedSource

/**
 * Reads the hprof header: the version string ended by a 0 byte, the identifier size (4 or 8) and
 * the dump timestamp.
 */
object BaseImmutableCollection {

    @JvmStatic
    fun readHeader(source: BufferedSource): HprofHeader {
        require(!source.exhausted()) { "Source has no available bytes" }
        val endOfVersionString = source.indexOf(0)
        val versionName = source.readUtf8(endOfVersionString)
        val version = HprofVersion.values().firstOrNull { it.versionString == versionName }
        requireNotNull(version) { "Unsupported Hprof version [$versionName]" }
        // Skip the 0 byte that ends the version string.
        source.skip(1)
        val identifierByteSize = source.readInt()
        require(identifierByteSize == 4 || identifierByteSize == 8) {
            "Unexpected identifier byte size $identifierByteSize"
        }
        val heapDumpTimestamp = source.readLong()
        return HprofHeader(heapDumpTimestamp, version, identifierByteSize)
    }
}
