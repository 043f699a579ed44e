// The builders are internal to the Compose runtime's copy of kotlinx.collections.immutable.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentSet
import java.util.ArrayList
import java.util.TreeSet

/**
 * Keeps only the builder entries that also appear in elements, changing the builder in place.
 */
fun <E> retainIterableElements(builder: PersistentSet.Builder<E>, elements: Iterable<E>) {
    builder.retainAll(elements)
}

fun toByteArrayList(list: ArrayList<Byte>): ByteArray {
    return list.toByteArray()
}

fun countRange(range: IntRange): Int {
    return range.count()
}

/**
 * Returns the collection's size when iterable is a Collection, and otherwise 10 as a capacity
 * guess.
 */
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun defaultCollectionCapacity(iterable: Iterable<*>): Int {
    return iterable.collectionSizeOrDefault(10)
}

/**
 * Returns a new list without the last element; an empty list stays empty.
 */
fun dropLastOne(list: List<*>): List<Any?> {
    return list.dropLast(1)
}

fun addIterableElements(collection: MutableCollection<Any?>, elements: Iterable<*>) {
    collection.addAll(elements)
}

/**
 * Gives an empty list for null and a one-element list otherwise.
 */
fun singletonNotNullList(value: Float?): List<Float> {
    return listOfNotNull(value)
}

fun addArrayElements(collection: MutableCollection<Any?>, elements: Array<out Any?>) {
    collection.addAll(elements)
}

fun removeArrayElements(collection: MutableCollection<Any?>, elements: Array<out Any?>) {
    collection.removeAll(elements)
}

fun <T, R> windowedSet(set: TreeSet<T>, transform: (List<T>) -> R) {
    set.windowed(2, transform = transform)
}

fun removeIterableElements(collection: MutableCollection<Any?>, elements: Iterable<*>) {
    collection.removeAll(elements)
}

fun addSequenceElements(collection: MutableCollection<Any?>, elements: Sequence<*>) {
    collection.addAll(elements)
}

fun removeSequenceElements(collection: MutableCollection<Any?>, elements: Sequence<*>) {
    collection.removeAll(elements)
}

/**
 * The result is as long as the shorter of the two inputs; extra elements are dropped.
 */
fun <T, R> zipWithList(iterable: Iterable<T>, list: ArrayList<R>): List<Pair<T, R>> {
    return iterable.zip(list)
}

/**
 * Returns null for an empty list.
 */
fun <T : Comparable<T>> minElementOfList(list: ArrayList<T>): T? {
    return list.minOrNull()
}

/**
 * list must be sorted ascending with nulls first, because binarySearch compares null as smaller
 * than any value; a miss returns minus the insertion point minus one.
 */
fun <T : Comparable<T>> searchSortedComparable(list: List<T?>, element: T?): Int {
    return list.binarySearch(element)
}

/**
 * comparison must return zero at the target, a negative value for elements before it and a
 * positive value for elements after it.
 */
fun <T> searchSortedBy(list: List<T>, comparison: (T) -> Int): Int {
    return list.binarySearch(comparison = comparison)
}

/**
 * Searches only indices 0 until toIndex of the deque, using the same sign rule as searchSortedBy.
 */
fun <T> searchSortedDeque(deque: ArrayDeque<T>, toIndex: Int, comparison: (T) -> Int): Int {
    return deque.binarySearch(0, toIndex, comparison)
}

fun <T> removeMatchingFromList(list: MutableList<T>, predicate: (T) -> Boolean) {
    list.removeAll(predicate)
}

/**
 * Removes the last element if there is one and does nothing on an empty list; the removed value is
 * not returned.
 */
fun <T> popLastOrNull(list: ArrayList<T>) {
    list.removeLastOrNull()
}

/**
 * Bit 1 selects the ", " separator, bits 2 and 4 select an empty prefix and postfix, and bit 32
 * drops transform so each element's string form is used.
 */
fun <T> joinIterableToString(iterable: Iterable<T>, separator: String, prefix: String, postfix: String, transform: ((T) -> CharSequence)?, defaultMask: Int): String {
    // set bits in defaultMask replace the matching argument with joinToString's default
    return iterable.joinToString(
        if ((defaultMask and 1) != 0) ", " else separator,
        if ((defaultMask and 2) != 0) "" else prefix,
        if ((defaultMask and 4) != 0) "" else postfix,
        if ((defaultMask and 8) != 0) -1 else 0,
        transform = if ((defaultMask and 32) != 0) null else transform
    )
}

fun <T> joinIterableTo(iterable: Iterable<T>, buffer: StringBuilder, separator: String, transform: ((T) -> CharSequence)?, defaultMask: Int): Appendable {
    // set bits in defaultMask replace the matching argument with joinTo's default
    return iterable.joinTo(
        buffer,
        if ((defaultMask and 2) != 0) ", " else separator,
        limit = if ((defaultMask and 16) != 0) -1 else 0,
        transform = if ((defaultMask and 64) != 0) null else transform
    )
}
