/*
 * Enumerates eight primitive kinds, each with a numeric code and a byte size, and builds two
 * lookup maps keyed by code when the class loads.
 */
package app.heap;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;

public enum PrimitiveType
{
    BOOLEAN(4, 1),
    CHAR(5, 2),
    FLOAT(6, 4),
    DOUBLE(7, 8),
    BYTE(8, 1),
    SHORT(9, 2),
    INT(10, 4),
    LONG(11, 8);

     public final int code;
     /**
      * Width in bytes, for example 1 for BOOLEAN, 2 for CHAR and 8 for LONG.
      */
     public final int size;

    PrimitiveType(int code, int size) {
        this.code = code;
        this.size = size;
    }

    public final static LinkedHashMap<Integer, Integer> sizeByCode;

    static {
        PrimitiveType[] types = values();
        // Capacity is at least 16, so the eight entries fit without a resize.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(types.length), 16);
        LinkedHashMap<Integer, Integer> mutableMap = new LinkedHashMap<>(capacity);
        for (PrimitiveType value : types) {
            Pair<Integer, Integer> pair = TuplesKt.to(value.code, value.size);
            mutableMap.put(pair.getFirst(), pair.getSecond());
        }
        sizeByCode = mutableMap;
    }

    public final static LinkedHashMap<Integer, PrimitiveType> typeByCode;

    static {
        PrimitiveType[] types = values();
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(types.length), 16);
        LinkedHashMap<Integer, PrimitiveType> mutableMap = new LinkedHashMap<>(capacity);
        for (PrimitiveType value : types) {
            // Example: typeByCode.get(10) returns INT and sizeByCode.get(10) returns 4; an unknown
            // code such as 3 returns null.
            mutableMap.put(value.code, value);
        }
        typeByCode = mutableMap;
    }
}
