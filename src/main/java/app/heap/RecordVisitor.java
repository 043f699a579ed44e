/*
 * Callback that receives one heap record per accept call.
 */
package app.heap;

public interface RecordVisitor {
    void accept(HeapRecord record);
}
