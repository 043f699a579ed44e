package app.heap

enum class LeakingStatus {
    /** Known to be reachable for good reason. */
    NOT_LEAKING,

    /** Should have been collected. */
    LEAKING,

    /** Nothing known either way. */
    UNKNOWN
}
