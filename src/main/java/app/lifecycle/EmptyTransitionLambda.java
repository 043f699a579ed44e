/*
 * Memberless BaseDispatcher subclass whose behavior all comes from the superclass.
 */
package app.lifecycle;

public final class EmptyTransitionLambda extends BaseDispatcher {}
