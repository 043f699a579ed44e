package heap

/**
 * The version string that opens an hprof file. ANDROID dumps use "." as package separator and
 * add their own sub-record kinds; the others come from the JVM and use "/".
 */
enum class HprofVersion(val versionString: String) {
    JDK1_2_BETA3("JAVA PROFILE 1.0"),
    JDK1_2_BETA4("JAVA PROFILE 1.0.1"),
    JDK_6("JAVA PROFILE 1.0.2"),
    ANDROID("JAVA PROFILE 1.0.3")
}

/**
 * @param recordsPosition offset of the first record, just past the header
 */
class HprofHeader(
    val heapDumpTimestamp: Long,
    val version: HprofVersion,
    val identifierByteSize: Int
) {
    val recordsPosition: Int = version.versionString.toByteArray(Charsets.UTF_8).size + 1 + 4 + 8
}
