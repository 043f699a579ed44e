/*
 * Supplies a string predicate whose invoke returns true for every input.
 */
package com.garvira.zone.app.util

class FirstNotBlankPredicate : (String) -> Boolean {
    override fun invoke(value: String): Boolean = true
}
