/*
 * Returns the same fixed initial page index on every call.
 */
package app.almanac

internal val initialPageProvider: () -> Int = { 20001 }
