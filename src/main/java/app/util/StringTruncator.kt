package app.util

/** 截断文本：超过 [maxLength] 个字符时只保留前 [maxLength] 个 */
object StringTruncator {
    fun truncate(text: CharSequence, maxLength: Int): CharSequence =
        if (text.length <= maxLength) text else text.subSequence(0, maxLength)
}
