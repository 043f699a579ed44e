package heap.collections;

/**
 * Open-addressing set of longs (linear probing). The key 0 marks an empty slot, so a 0 element is
 * kept apart in hasEmptyKey.
 */
public final class LongSet {
    public long[] keys;
    public int mask;
    public int assigned;
    public boolean hasEmptyKey;
    private int resizeAt;

    public LongSet(int expectedElements) {
        allocate(tableSize(expectedElements));
    }

    static int tableSize(int expectedElements) {
        int size = 4;
        // Load factor 0.75: the table keeps at least a quarter of its slots free.
        while (size * 3 / 4 <= Math.max(expectedElements, 1)) {
            size <<= 1;
        }
        return size;
    }

    public int hashKey(long key) {
        long h = key * -7046029254386353131L;
        return (int) (h ^ (h >>> 32));
    }

    private void allocate(int size) {
        keys = new long[size];
        mask = size - 1;
        resizeAt = size * 3 / 4;
    }

    /** Returns true when key was not in the set before. */
    public boolean add(long key) {
        if (key == 0L) {
            boolean added = !hasEmptyKey;
            hasEmptyKey = true;
            return added;
        }
        int slot = hashKey(key) & mask;
        for (long existing = keys[slot]; existing != 0L; existing = keys[slot]) {
            if (existing == key) {
                return false;
            }
            slot = (slot + 1) & mask;
        }
        keys[slot] = key;
        if (++assigned >= resizeAt) {
            long[] old = keys;
            allocate(keys.length * 2);
            assigned = 0;
            for (long k : old) {
                if (k != 0L) {
                    add(k);
                }
            }
        }
        return true;
    }

    public boolean contains(long key) {
        if (key == 0L) {
            return hasEmptyKey;
        }
        int slot = hashKey(key) & mask;
        for (long existing = keys[slot]; existing != 0L; existing = keys[slot]) {
            if (existing == key) {
                return true;
            }
            slot = (slot + 1) & mask;
        }
        return false;
    }

    public int size() {
        return assigned + (hasEmptyKey ? 1 : 0);
    }

    /** Elements in table order; 0 comes last when present. */
    public long[] toArray() {
        long[] result = new long[size()];
        int i = 0;
        for (long k : keys) {
            if (k != 0L) {
                result[i++] = k;
            }
        }
        if (hasEmptyKey) {
            result[i] = 0L;
        }
        return result;
    }
}
