/*
 * Marker annotation with no members; default class retention hides it from runtime reflection.
 */
package app.core;

public @interface TrackedAnnotation {
}
