/*
 * Empty abstract class with no declared members; subclasses inherit nothing from it.
 */
package app.core;

public abstract class BaseEncoderFour {

}
