package leak

import java.io.File

/**
 * Makes this path a directory: a plain file in its place is deleted, a missing directory is made.
 * Only this level is made, so parents must exist first.
 */
fun File.ensureDirectory() {
    if (exists() && !isDirectory) {
        delete()
    }
    if (!exists()) {
        mkdir()
    }
}
