/*
 * Holds one emoji's character string, its category and its keyword list.
 */
package app.chat.ui

data class Emoji(val unicode: String, val category: EmojiCategory, val keywords: List<String>)
