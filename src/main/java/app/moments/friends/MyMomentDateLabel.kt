package app.moments.friends

/**
 * Day and month texts of a date label in the "My moments" list.
 */
data class MyMomentDateLabel(
    val day: String,
    val month: String
)
