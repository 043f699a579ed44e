/*
 * Declares no members; implementing it only marks a type.
 */
package view.tracking;

public interface Tagged {
}
