/*
 * Declares an empty abstract class in the camera package, with no fields or methods.
 */
package app.camera;

public abstract class AbstractCallback {}
