/*
 * Empty marker type; implementers gain no members through it.
 */
package app.moments.friends;

public interface MarkerInterface {
}
