/*
 * Abstract class declaring no fields or methods; subclasses inherit nothing from it.
 */
package app.core;

public abstract class ModelRequest {
}
