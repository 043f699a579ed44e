/*
 * Four root kinds; their ordinals 0 to 3 index the tables in RootTypeMapping.
 */
package app.heap;

public  enum RootType {
    INSTANCE_FIELD,
    STATIC_FIELD,
    LOCAL,
    ARRAY_ENTRY

};
