/*
 * Read-only list view over an ImmutableEntrySet that turns each stored key/value pair into an
 * immutable Map entry when it is read; its size is the set's entryCount.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Objects;

public final class EntryListView extends ImmutableList {
    public final ImmutableEntrySet backingArray;

    public EntryListView(ImmutableEntrySet arrayMap) {
        this.backingArray = arrayMap;
    }

    @Override
    public final Object get(int i) {
        ImmutableEntrySet immutableEntrySet = this.backingArray;
        // The index is checked against entryCount, not against the array length, because the array
        // holds two slots per entry.
        Preconditions2.checkElementIndex(i, immutableEntrySet.entryCount);
        // keys and values are stored alternately
        int i2 = i + i;
        Object[] objArr = immutableEntrySet.entries;
        Object key = objArr[i2];
        // A null key or value throws a NullPointerException instead of producing an entry that
        // holds null.
        Objects.requireNonNull(key);
        Object value = objArr[i2 + 1];
        Objects.requireNonNull(value);
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }

    @Override
    public final int size() {
        return this.backingArray.entryCount;
    }
}
