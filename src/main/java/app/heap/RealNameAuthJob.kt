/*
 * Opens the hprof file in two ways: as a buffered stream read from the start, or as a variant-1
 * RealNameAuthState that reads at any position through a read-only FileChannel.
 */
package app.heap

import okio.BufferedSource
import okio.buffer
import okio.source
import java.io.File
import java.io.RandomAccessFile

/** Reads the hprof bytes from a file. */
class RealNameAuthJob(private val file: File) : PlayerDismissAction {

    override fun getSource(): BufferedSource = file.inputStream().source().buffer()

    override fun getBuffer(): RealNameAuthState =
        RealNameAuthState(1, this, RandomAccessFile(file, "r").channel)
}
