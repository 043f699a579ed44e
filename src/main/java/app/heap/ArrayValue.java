/*
 * Abstract marker base for array payloads; it adds nothing to ResultBinding.
 */
package app.heap;

public abstract class ArrayValue extends ResultBinding {}
