/*
 * Declares a marker annotation with no members, using default retention and targets.
 */
package app.markers;

public @interface Flagged {
}
