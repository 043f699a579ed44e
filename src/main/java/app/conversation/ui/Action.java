/*
 * Marker type shared by the Invite and Remove action singletons.
 */
package app.conversation.ui;

public interface Action {
}
