/*
 * Wraps lazy sequence operations for indexed mapping, joining into a string and taking a prefix;
 * nothing runs until the returned sequence is iterated, except the join, which consumes the
 * sequence at once.
 */
package kotlin.sequences

fun <T, R> mapIndexedSequence(sequence: Sequence<T>, transform: (Int, T) -> R): Sequence<R> {
    return sequence.mapIndexed(transform)
}

fun <T> joinSequenceToString(sequence: Sequence<T>, separator: String, transform: (T) -> CharSequence, defaultMask: Int): String {
    // set bits in defaultMask replace the matching argument with joinToString's default
    return sequence.joinToString(
        if ((defaultMask and 1) != 0) ", " else separator,
        limit = if ((defaultMask and 8) != 0) -1 else 0,
        transform = if ((defaultMask and 32) != 0) null else transform
    )
}

/**
 * Stops at the first element that fails predicate, so later matches are never yielded.
 */
fun <T> takeWhileSequence(sequence: Sequence<T>, predicate: (T) -> Boolean): Sequence<T> {
    return sequence.takeWhile(predicate)
}
