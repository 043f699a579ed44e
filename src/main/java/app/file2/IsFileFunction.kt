/*
 * A File predicate that is true only for an existing regular file, not a directory.
 */
package app.file2

import java.io.File

object IsFileFunction : (File) -> Boolean {

    override fun invoke(p1: File) = p1.isFile
}
