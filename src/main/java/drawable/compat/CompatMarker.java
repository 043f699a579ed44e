/*
 * Marker interface with no methods; DrawableCallbackBase implements it.
 */
package drawable.compat;

public interface CompatMarker {
}
