/*
 * The transliterator is created lazily once, and only the first trimmed character is converted.
 * For example, " bob" gives "B".
 */
package common

import android.icu.text.Transliterator

private val toLatin: Transliterator by lazy { Transliterator.getInstance("Han-Latin; Latin-ASCII") }

/**
 * 名称的索引首字母：汉字取拼音首字母，拉丁字母转大写；其余字符原样返回，空名称返回 "#"。
 */
fun nameInitial(name: String): String {
    val first = name.trim().firstOrNull() ?: return "#"
    val latin = toLatin.transliterate(first.toString())
    return (latin.firstOrNull() ?: first).uppercaseChar().toString()
}
