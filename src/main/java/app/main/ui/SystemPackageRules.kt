/*
 * Both sets parse a comma-separated string into trimmed, non-empty entries, and here each set
 * holds only "system*". isAllowed does a literal lookup, where a lone "*" allows everything.
 * matchesAnyRule treats a trailing '*' as a prefix match. So "systemui" matches a rule, but
 * isAllowed("systemui") is false, because "system*" is compared as plain text.
 */
package app.main.ui

object SystemPackageRules {
    val systemRules: Set<String> = "system*"
        .split(",")
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .toSet()

    val systemPatterns: Set<String> = "system*"
        .split(",")
        .map { it.trim() }
        .filter { it.isNotEmpty() }
        .toSet()

    fun isAllowed(packageName: String?): Boolean {
        val allowList = systemPatterns
        if (allowList.isEmpty()) return false
        if (allowList.contains("*")) return true
        // The wildcard check runs before this line, so a "*" entry allows even a null name.
        val trimmedName = packageName?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        return allowList.contains(trimmedName)
    }

    fun matchesAnyRule(packageName: String?): Boolean {
        val rules = systemRules
        if (rules.isEmpty()) return false
        val trimmedName = packageName?.trim() ?: return false
        if (trimmedName.isEmpty()) return false

        return rules.any { rule ->
            val normalizedRule = rule.trim()
            if (normalizedRule.isEmpty()) return@any false

            // A trailing '*' matches by prefix
            if (normalizedRule.endsWith("*")) {
                // For "system*" the prefix is "system". A rule of just "*" leaves an empty prefix,
                // which every non-blank name starts with.
                val prefix = normalizedRule.dropLast(1)
                trimmedName.startsWith(prefix)
            } else {
                trimmedName == normalizedRule
            }
        }
    }
}
