// The builders are internal to the Compose runtime's copy of kotlinx.collections.immutable.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.text

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentCollection

/**
 * Splits lazily on CRLF, LF or CR line breaks, so "a\nb" yields "a" then "b".
 */
fun lineSequenceOf(string: String): Sequence<String> {
    return string.lineSequence()
}

/**
 * Works like lineSequenceOf but builds the whole list at once; a trailing line break adds a final
 * empty string.
 */
fun toLineList(string: String): List<String> {
    return string.lines()
}

fun containsIgnoreCase(sequence: CharSequence, other: CharSequence): Boolean {
    return sequence.contains(other, ignoreCase = true)
}

/**
 * Limit 0 puts no cap on the number of parts. Where two delimiters could match at the same
 * position, the one that comes first in the array is used.
 */
fun splitByStrings(sequence: CharSequence, delimiters: Array<String>): List<String> {
    return sequence.split(
        *delimiters,
        ignoreCase = false,
        limit = 0
    )
}

/**
 * Characters from startIndex until endIndex are replaced; an endIndex below startIndex throws, as
 * does an index outside the string.
 */
fun replaceRangeWith(string: String, startIndex: Int, endIndex: Int, replacement: CharSequence): CharSequence {
    return string.replaceRange(startIndex, endIndex, replacement)
}

fun splitByChars(sequence: CharSequence, chars: CharArray): List<String> {
    return sequence.split(*chars, ignoreCase = false, limit = 0)
}

/**
 * The final chunk is shorter when the length is odd, so "abc" gives "ab" and "c".
 */
fun chunksOfTwo(sequence: CharSequence): List<String> {
    return sequence.chunked(2)
}

/**
 * Converts chars from startIndex up to the fixed end index 8; an array shorter than 8 or a
 * startIndex above 8 throws.
 */
fun concatCharsToString(chars: CharArray, startIndex: Int): String {
    return chars.concatToString(startIndex, endIndex = 8)
}

/**
 * Searches backward. With defaultMask 2, "abca" and char 'a', the search starts at index 3 and
 * returns 3; -1 means the char was not found.
 */
fun lastIndexOfCharFrom(sequence: CharSequence, char: Char, startIndex: Int, defaultMask: Int): Int {
    // bit 2 of defaultMask searches from the last index instead of startIndex
    return sequence.lastIndexOf(char, if ((defaultMask and 2) != 0) sequence.lastIndex else startIndex, ignoreCase = false)
}

fun lastIndexOfString(string: String, other: String): Int {
    return string.lastIndexOf(other)
}

fun replaceCharWith(string: String, oldChar: Char, newChar: Char): String {
    return string.replace(oldChar, newChar, ignoreCase = false)
}

/**
 * Returns the first match at or after the chosen start index, or -1.
 */
fun indexOfCharFrom(sequence: CharSequence, char: Char, startIndex: Int, defaultMask: Int): Int {
    // bit 2 of defaultMask searches from index 0 instead of startIndex
    return sequence.indexOf(char, if ((defaultMask and 2) != 0) 0 else startIndex, ignoreCase = false)
}

fun indexOfStringFrom(sequence: CharSequence, string: String, startIndex: Int, defaultMask: Int): Int {
    // bit 2 of defaultMask searches from index 0 instead of startIndex
    return sequence.indexOf(string, if ((defaultMask and 2) != 0) 0 else startIndex, ignoreCase = false)
}

fun containsString(sequence: CharSequence, string: String): Boolean {
    return sequence.contains(string, ignoreCase = false)
}

fun containsChar(sequence: CharSequence, char: Char): Boolean {
    return sequence.contains(char, ignoreCase = false)
}

fun endsWithChar(sequence: CharSequence, char: Char): Boolean {
    return sequence.endsWith(char, ignoreCase = false)
}

fun startsWithChar(sequence: CharSequence, char: Char): Boolean {
    return sequence.startsWith(char, ignoreCase = false)
}

fun endsWithXml(sequence: CharSequence): Boolean {
    return sequence.endsWith(".xml", ignoreCase = false)
}

fun startsWithString(string: String, prefix: String): Boolean {
    return string.startsWith(prefix, ignoreCase = false)
}

fun startsWithAt(string: String, prefix: String, startIndex: Int): Boolean {
    return string.startsWith(prefix, startIndex, ignoreCase = false)
}

fun startsWithIgnoreCase(string: String, prefix: String): Boolean {
    return string.startsWith(prefix, ignoreCase = true)
}

fun endsWithString(string: String, suffix: String): Boolean {
    return string.endsWith(suffix, ignoreCase = false)
}

fun endsWithClassIgnoreCase(string: String): Boolean {
    return string.endsWith(".class", ignoreCase = true)
}

fun removeSuffixString(string: String, suffix: String): String {
    return string.removeSuffix(suffix)
}

/**
 * Removes the quotes only when the string both starts and ends with one, so "\"a\"" gives a while
 * "\"a" is left unchanged.
 */
fun removeQuotes(string: String): String {
    return string.removeSurrounding("\"")
}

/**
 * When delimiter is absent, the whole string is returned.
 */
fun substringAfterString(string: String, delimiter: String): String {
    return string.substringAfter(delimiter)
}

fun substringAfterDollar(string: String): String {
    return string.substringAfter('$')
}

/**
 * A missing delimiter returns the whole string; otherwise the result is the text before its first
 * occurrence.
 */
fun substringBeforeString(string: String, delimiter: String): String {
    return string.substringBefore(delimiter)
}

fun substringBeforeChar(string: String, delimiter: Char): String {
    return string.substringBefore(delimiter)
}

/**
 * Compares length chars of string from startIndex with other from otherOffset; a region out of
 * range gives false rather than throwing.
 */
fun regionMatchesAt(string: String, startIndex: Int, other: String, otherOffset: Int, length: Int): Boolean {
    return string.regionMatches(
        startIndex,
        other,
        otherOffset,
        length,
        ignoreCase = false
    )
}

fun startsWithIgnoreCaseAt(string: String, prefix: String, startIndex: Int): Boolean {
    return string.startsWith(prefix, startIndex, ignoreCase = true)
}

fun trimMarginText(string: String): String {
    return string.trimMargin()
}

/**
 * Pads on the left to length, so "7" with 3 gives "007"; longer strings are returned unchanged and
 * a negative length throws.
 */
fun padStartZero(string: String, length: Int): String {
    return string.padStart(length, padChar = '0')
}

/**
 * True when length chars from startIndex match "Infinity" in any case, for example "-inf" with
 * startIndex 1 and length 3.
 */
fun regionMatchesInfinity(string: String, startIndex: Int, length: Int): Boolean {
    return string.regionMatches(
        startIndex,
        other = "Infinity",
        otherOffset = 0,
        length = length,
        ignoreCase = true
    )
}

fun replaceAllString(string: String, oldValue: String, newValue: String): String {
    return string.replace(oldValue = oldValue, newValue = newValue, ignoreCase = false)
}

fun dropPrefix(string: String, prefix: String): String {
    return string.removePrefix(prefix)
}

fun repeatString(string: String, count: Int): String {
    return string.repeat(count)
}

/**
 * With no dot the whole string is returned, so "a.b.c" gives "a.b" and "abc" stays "abc".
 */
fun substringBeforeLastDotString(string: String): String {
    return string.substringBeforeLast(".")
}

fun substringAfterLastChar(string: String, delimiter: Char): String {
    return string.substringAfterLast(delimiter)
}

fun removeIgnoringCase(string: String, other: String): String {
    return string.replace(other, "", ignoreCase = true)
}

/**
 * Returns the text after the last dot, or an empty string when there is no dot.
 */
fun substringAfterLastDot(string: String): String {
    return string.substringAfterLast('.', missingDelimiterValue = "")
}

fun equalsIgnoreCase(string: String, other: String): Boolean {
    return string.equals(other, ignoreCase = true)
}

fun substringBeforeLastDotOr(string: String, missingDelimiterValue: String): String {
    return string.substringBeforeLast('.', missingDelimiterValue)
}

/**
 * Strings shorter than four characters are returned whole.
 */
fun takeLastFour(string: String): String {
    return string.takeLast(4)
}

/**
 * Adds each character of sequence to the builder in order.
 */
fun toPersistentCollection(sequence: CharSequence, builder: PersistentCollection.Builder<Char>) {
    sequence.toCollection(builder)
}

fun substringBeforeLastChar(string: String, delimiter: Char): String {
    return string.substringBeforeLast(delimiter)
}

/**
 * An empty string yields an empty string instead of throwing.
 */
fun dropFirstChar(string: String): String {
    return string.drop(1)
}
