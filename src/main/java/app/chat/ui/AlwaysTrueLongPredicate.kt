/*
 * Long predicate that accepts every value; INSTANCE is one shared instance.
 */
package app.chat.ui

class AlwaysTrueLongPredicate : (Long) -> Boolean {
    override fun invoke(value: Long): Boolean = true

    companion object {
        val INSTANCE = AlwaysTrueLongPredicate()
    }
}
