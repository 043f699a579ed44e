/*
 * Pairs a region's name with the list of its city names.
 */
package app.profile.ui

data class ProfileRegion(
    val name: String,
    val cities: List<String>
)
