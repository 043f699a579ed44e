/*
 * Hashes each key by a multiply, then folds the high half into the low. Put and get probe forward
 * from that slot until they find the key or an empty slot. When assigned reaches three quarters of
 * the table, put doubles the table and reinserts every key. Key 0 is tracked by hasEmptyKey.
 */
package heap.collections;

/**
 * Open-addressing map from long keys to objects (linear probing). The key 0 marks an empty slot in
 * keys, so the value of key 0 is kept in values[mask + 1], just past the regular table.
 */
public final class LongObjectMap {
    public long[] keys;
    public Object[] values;
    public int mask;
    public int assigned;
    public boolean hasEmptyKey;
    private int resizeAt;

    public LongObjectMap(int expectedElements) {
        allocate(LongSet.tableSize(expectedElements));
    }

    public int hashKey(long key) {
        long h = key * -7046029254386353131L;
        return (int) (h ^ (h >>> 32));
    }

    private void allocate(int size) {
        keys = new long[size];
        values = new Object[size + 1];
        mask = size - 1;
        // With a table of 16, resizeAt is 12, so putting the 12th distinct key doubles the table
        // to 32.
        resizeAt = size * 3 / 4;
    }

    public void put(long key, Object value) {
        if (key == 0L) {
            hasEmptyKey = true;
            values[mask + 1] = value;
            return;
        }
        int slot = hashKey(key) & mask;
        for (long existing = keys[slot]; existing != 0L; existing = keys[slot]) {
            if (existing == key) {
                values[slot] = value;
                return;
            }
            slot = (slot + 1) & mask;
        }
        keys[slot] = key;
        values[slot] = value;
        // The rehash resets assigned and reinserts only nonzero keys. Key 0's value is read at the
        // old values' extra slot and copied to the new one.
        if (++assigned >= resizeAt) {
            long[] oldKeys = keys;
            Object[] oldValues = values;
            boolean hadEmptyKey = hasEmptyKey;
            Object emptyKeyValue = oldValues[oldKeys.length];
            allocate(oldKeys.length * 2);
            assigned = 0;
            for (int i = 0; i < oldKeys.length; i++) {
                if (oldKeys[i] != 0L) {
                    put(oldKeys[i], oldValues[i]);
                }
            }
            if (hadEmptyKey) {
                values[mask + 1] = emptyKeyValue;
            }
        }
    }

    public Object get(long key) {
        if (key == 0L) {
            return hasEmptyKey ? values[mask + 1] : null;
        }
        int slot = hashKey(key) & mask;
        // A missing key and a key stored with a null value both return null.
        for (long existing = keys[slot]; existing != 0L; existing = keys[slot]) {
            if (existing == key) {
                return values[slot];
            }
            slot = (slot + 1) & mask;
        }
        return null;
    }

    public int size() {
        return assigned + (hasEmptyKey ? 1 : 0);
    }
}
