/*
 * Declares a BaseDispatcher subclass with no members beyond those it inherits.
 */
package app.lifecycle;

public final class LifecycleDispatcher extends BaseDispatcher {}
