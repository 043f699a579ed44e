/*
 * Empty abstract base type; it defines no fields or methods.
 */
package app.core;

public abstract class BaseOptions {
}
