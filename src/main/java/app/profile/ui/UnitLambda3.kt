/*
 * Four prebuilt instances, indexed 0 to 3; invoking any does nothing.
 */
package app.profile.ui

private class UnitLambda3(private val index: Int) : () -> Unit {
	companion object {
		val instances = Array(4) { UnitLambda3(it) }
	}
	override fun invoke() {}
}
