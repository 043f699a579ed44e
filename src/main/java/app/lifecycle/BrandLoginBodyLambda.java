/*
 * BaseDispatcher subclass that adds no members and relies wholly on inherited behavior.
 */
package app.lifecycle;

public final class BrandLoginBodyLambda extends BaseDispatcher {}
