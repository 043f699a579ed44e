/*
 * Holds three text parts of a creation: series, title and body.
 */
package app.moments

data class SimpleCreationTextParts(
    val series: String,
    val title: String,
    val body: String
)
