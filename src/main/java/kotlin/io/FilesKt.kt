/*
 * Forwards java.io.File operations to Kotlin io extensions: tree walking, copying with overwrite,
 * UTF-8 text reading and writing, and resolving an image_cache child path.
 */
package kotlin.io

import java.io.File

fun walkDirectory(file: File): FileTreeWalk {
    return file.walk()
}

fun copyFileTo(source: File, destination: File) {
    source.copyTo(destination, overwrite = true)
}

fun writeFileText(file: File, text: String) {
    file.writeText(text)
}

fun readFileText(file: File): String {
    return file.readText()
}

fun imageCacheDir(file: File): File {
    return file.resolve("image_cache")
}
