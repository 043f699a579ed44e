/*
 * Predicate that applies a Kotlin function to a heap object and unboxes its Boolean result.
 */
package app.heap;

import kotlin.jvm.functions.Function1;

public final class FunctionPredicate implements Predicate {
  public final int variant;
  public final Function1 predicate;

  public FunctionPredicate(Function1 predicate, int variant) {
    this.variant = variant;
    this.predicate = predicate;
  }


  @Override
  public final boolean test(HeapObject obj) {
    switch (variant) {
      case 0:
        // A null return throws NullPointerException on unboxing, and a non-Boolean return throws
        // ClassCastException.
        return (Boolean) predicate.invoke(obj);
      default:
        return (Boolean) predicate.invoke(obj);
    }
  }
}
