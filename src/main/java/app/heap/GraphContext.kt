package app.heap

/** Values computed once per graph and kept for later lookups, by key. */
class GraphContext {
    private val store = mutableMapOf<String, Any?>()

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String): T? = store[key] as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> getOrPut(key: String, defaultValue: () -> T): T = store.getOrPut(key, defaultValue) as T

    operator fun <T> set(key: String, value: T) {
        store[key] = value
    }
}
