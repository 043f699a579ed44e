/*
 * Invoking it has no effect; callers can share the companion's instance.
 */
package app.profile.ui

/** 空操作函数单例 */
private class NoOpLambda2 : () -> Unit {
	companion object {
		val instance = NoOpLambda2()
	}
	override fun invoke() {}
}
