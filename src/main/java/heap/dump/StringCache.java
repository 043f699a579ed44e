/*
 * Holds the tables and settings given to its constructor and resolves string ids to text through
 * getString. getString probes the open-addressing idIndex map directly, reading its keys, values,
 * mask and zero-key flag instead of calling a lookup method. It throws when an id has no string.
 */
package heap.dump;

import heap.collections.LongObjectMap;
import heap.collections.LongSet;

import java.util.ArrayList;
import java.util.List;

public final class StringCache {
    public final int idSize;
    public final List entries;
    public final CheckStateFlags nameTable;
    public final CheckStateFlags typeTable;
    public final CheckStateFlags counts;
    public final CheckStateFlags positionTable;
    public final LongObjectMap idIndex;
    public final LongObjectMap classNames;
    public final int objectLimit;
    public final int recordStartPosition;
    public final int remainingPayload;
    public final int stackTraceSerial;
    public final boolean seenIds;
    public final NativeMemoryHolder limit;
    public final int recordSize;
    public final LongSet hashSize;

    /**
     * Each argument is stored in the field assigned from it below, and that field does not always
     * share the argument's name; for example, header goes to idIndex and fileSize goes to
     * nameTable.
     */
    public StringCache(int idSize,
                       LongObjectMap header,
                       LongObjectMap classNames,
                       CheckStateFlags fileSize,
                       CheckStateFlags offsetPosition,
                       CheckStateFlags remaining,
                       CheckStateFlags flags,
                       ArrayList types,
                       int objectLimit,
                       int recordStartPosition,
                       int remainingPayload,
                       int stackTraceSerial,
                       boolean seenIds,
                       NativeMemoryHolder limit,
                       int recordSize,
                       LongSet hashSize) {
        this.idSize=idSize;
        this.idIndex = header;
        this.classNames = classNames;
        this.nameTable = fileSize;
        this.typeTable = offsetPosition;
        this.counts = remaining;
        this.positionTable = flags;
        this.entries=types;
        this.objectLimit = objectLimit;
        this.recordStartPosition = recordStartPosition;
        this.remainingPayload = remainingPayload;
        this.stackTraceSerial = stackTraceSerial;
        this.seenIds = seenIds;
        this.limit = limit;
        this.recordSize = recordSize;
        this.hashSize = hashSize;

    }

    public final String getString(long id) {
        LongObjectMap cache = this.idIndex;
        Object value = null;
        // Zero cannot be found by probing, because a zero in keys marks an empty slot and ends the
        // probe loop.
        if(id==0L) {
            // the zero key is kept in the slot just past the regular table
            if (cache.hasEmptyKey) {
                Object[] arr= (Object[]) cache.values;
                int size=cache.mask + 1;
                Object checkLow = arr[size];
                value=checkLow;
            }
        }else{
            long[] keys = cache.keys;
            int mask = cache.mask;
            // Probing starts at the hashed slot and wraps through the mask; with mask 7, a search
            // that reaches slot 7 continues at slot 0.
            int slot = cache.hashKey(id) & mask;
            // linear probing until the key or an empty slot is reached
            for (long key = keys[slot]; key != 0L; key = keys[slot]) {
                if (key == id) {
                    value = ((Object[]) cache.values)[slot];
                    break;
                }
                slot++;
                slot &= mask;
            }
        }

        // Both a missing id and an id stored with a null value end up here.
        if(value==null){
            throw new IllegalArgumentException("Hprof string " + id + " not in cache");
        }else{
            // The cast throws ClassCastException if the stored value is not a String.
            return (String) value;
        }
    }

}
