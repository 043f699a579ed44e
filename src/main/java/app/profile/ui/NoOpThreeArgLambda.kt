/*
 * A single shared three-argument function object that ignores its arguments.
 */
package app.profile.ui

object NoOpThreeArgLambda : ((Long, String, Boolean) -> Unit) { override fun invoke(p1: Long, p2: String, p3: Boolean) = Unit }
