/*
 * Holds a precompiled regex matching any single non-alphanumeric character.
 */
package app.emulator

import java.util.regex.Pattern

object PatternHolder {
    val NON_ALNUM: Pattern = Pattern.compile("[^\\p{Alnum}]")
}
