/*
 * Formats one byte as two uppercase hex digits, so byte -1 gives "FF".
 */
package app.emulator

object ByteToHex {
    val formatter: (Byte) -> String = { b -> "%02X".format(b) }
}
