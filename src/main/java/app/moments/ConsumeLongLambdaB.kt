/*
 * A second callback that takes a Long and does nothing with it.
 */
package app.moments

internal val consumeLongLambdaB: (Long) -> Unit = { _ -> }
