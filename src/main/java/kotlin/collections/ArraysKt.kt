/*
 * Thin wrappers that hand arrays to Kotlin standard-library extensions for dropping, safe
 * indexing, joining, binary search, filling, copying and sorting. Each function stands alone and
 * keeps no state. Functions that take defaultMask test single bits of it. Each set bit replaces
 * one passed argument with the value the standard call would use if that argument were left out.
 */
package kotlin.collections

import app.concurrent.FillValue

/**
 * Returns the elements after the first two as a new list, so [a, b, c] gives [c]; an array of size
 * two or less gives an empty list.
 */
fun dropFirstTwo(array: Array<out Any?>): List<Any?> {
    return array.drop(2)
}

/**
 * Yields null instead of throwing when the array is empty.
 */
fun firstIntOrNull(array: IntArray): Int? {
    return array.getOrNull(0)
}

fun joinBytesToString(array: ByteArray, separator: String, transform: ((Byte) -> CharSequence)?): String {
    return array.joinToString(separator, transform = transform)
}

/**
 * Appends to builder with the default ", " separator, so [1, 2] adds "<1, 2>"; a null transform
 * appends each element's string form.
 */
fun joinObjectsAngleTo(
    array: Array<out Any?>,
    builder: StringBuilder,
    transform: ((Any?) -> CharSequence)?,
) {
    array.joinTo(builder, prefix = "<", postfix = ">", transform = transform)
}

fun joinObjectsToString(array: Array<out Any?>): String {
    return array.joinToString()
}

/**
 * The array must already be sorted ascending or the result is undefined. A miss returns minus the
 * insertion point minus one, so searching 4 in [1, 3, 5] gives -3.
 */
fun searchSortedInt(array: IntArray, element: Int): Int {
    return array.binarySearch(element)
}

fun searchSortedFloat(array: FloatArray, element: Float): Int {
    return array.binarySearch(element)
}

fun fillObjects(array: Array<Any?>, value: FillValue) {
    array.fill(value)
}

fun fillFloats(array: FloatArray) {
    array.fill(/* element = */ 0.0F)
}

fun fillLongs(array: LongArray) {
    array.fill(
        /* element = */ -9_187_201_950_435_737_472L
    )
}

/**
 * With an array of size 10 and toIndex 3, mask 4 fills indices 0 to 9 and mask 0 fills 0 to 2; a
 * toIndex above the size throws.
 */
fun fillIntRange(array: IntArray, value: Int, toIndex: Int, defaultMask: Int) {
    // bit 4 of defaultMask fills up to the end of the array instead of toIndex
    array.fill(value, 0, if ((defaultMask and 4) != 0) array.size else toIndex)
}

/**
 * Copies source[startIndex until endIndex] to the start of destination; an index out of range or a
 * destination that is too small throws IndexOutOfBoundsException.
 */
fun copyBytes(source: ByteArray, destination: ByteArray, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, /* destinationOffset = */ 0, startIndex, endIndex)
}

fun copyFloats(source: FloatArray, destination: FloatArray, endIndex: Int) {
    source.copyInto(
        destination,
        /* destinationOffset = */ 0,
        /* startIndex = */ 0,
        /* endIndex = */ endIndex
    )
}

/**
 * Returns destination itself; with defaultMask 10 both bits 2 and 8 are set, so the whole source
 * lands at index 0.
 */
fun copyIntsToArray(
    source: IntArray,
    destination: IntArray,
    destinationOffset: Int,
    endIndex: Int,
    defaultMask: Int,
): IntArray {
    // set bits in defaultMask replace the matching argument with copyInto's default
    return source.copyInto(
        destination,
        if ((defaultMask and 2) != 0) 0 else destinationOffset,
        /* startIndex = */ 0,
        if ((defaultMask and 8) != 0) source.size else endIndex
    )
}

fun copyLongs(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun copyChars(source: CharArray, destination: CharArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun copyInts(source: IntArray, destination: IntArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun copyShorts(source: ShortArray, destination: ShortArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun copyFloatsToArray(
    source: FloatArray,
    destination: FloatArray,
    endIndex: Int,
    defaultMask: Int,
): FloatArray {
    // bit 8 of defaultMask copies up to the end of the source instead of endIndex
    return source.copyInto(
        destination,
        /* destinationOffset = */ 0,
        /* startIndex = */ 0,
        if ((defaultMask and 8) != 0) source.size else endIndex
    )
}

fun <T> copyObjectsToArray(source: Array<out T>, destination: Array<T>, destinationOffset: Int, endIndex: Int, defaultMask: Int): Array<T> {
    // set bits in defaultMask replace the matching argument with copyInto's default
    return source.copyInto(
        destination,
        if ((defaultMask and 2) != 0) 0 else destinationOffset,
        /* startIndex = */ 0,
        if ((defaultMask and 8) != 0) source.size else endIndex
    )
}

/**
 * Only indices below toIndex are reordered; later elements keep their places.
 */
fun sortIntRange(array: IntArray, toIndex: Int) {
    array.sort(fromIndex = 0, toIndex = toIndex)
}

fun <T> sortObjectsWith(array: Array<T>, comparator: Comparator<in T>, toIndex: Int) {
    array.sortWith(comparator, fromIndex = 0, toIndex = toIndex)
}

fun <T> sortedObjectsBy(array: Array<out T>, comparator: Comparator<in T>): List<T> {
    return array.sortedWith(comparator)
}
