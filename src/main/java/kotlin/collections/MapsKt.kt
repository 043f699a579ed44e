// The builders are internal to the Compose runtime's copy of kotlinx.collections.immutable.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package kotlin.collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.PersistentMap
import java.util.LinkedHashMap

/**
 * Iterates the entries lazily in the map's own iteration order.
 */
fun <K, V> entriesAsSequence(map: LinkedHashMap<K, V>): Sequence<Map.Entry<K, V>> {
    return map.asSequence()
}

/**
 * All three putAll wrappers add each pair to the builder in input order, so a later pair with an
 * existing key replaces that key's value.
 */
fun <K, V> putSequenceEntries(builder: PersistentMap.Builder<K, V>, entries: Sequence<Pair<K, V>>) {
    return builder.putAll(entries)
}

fun <K, V> putIterableEntries(builder: PersistentMap.Builder<K, V>, entries: Iterable<Pair<K, V>>) {
    return builder.putAll(entries)
}

fun <K, V> putPairEntries(builder: PersistentMap.Builder<K, V>, pairs: Array<out Pair<K, V>>) {
    return builder.putAll(pairs)
}
