/*
 * Single-method test over a heap object, implemented by FunctionPredicate.
 */
package app.heap;

public interface Predicate {

  boolean test(HeapObject graphObject);


}
