package heap

import java.io.File

/** The result of analysing a heap dump. */
sealed class ComposableScreenP {
    abstract val heapDumpFile: File
    abstract val createdAtTimeMillis: Long

    /** Time the analysis took, or -1 when it failed before measuring. */
    abstract val analysisDurationMillis: Long
}

class AnalysisSuccess(
    override val heapDumpFile: File,
    override val createdAtTimeMillis: Long,
    override val analysisDurationMillis: Long,
    val applicationLeaks: List<Leak>,
    val libraryLeaks: List<Leak>
) : ComposableScreenP()

class AnalysisFailure(
    override val heapDumpFile: File,
    override val createdAtTimeMillis: Long,
    override val analysisDurationMillis: Long,
    val exception: Throwable
) : ComposableScreenP()
