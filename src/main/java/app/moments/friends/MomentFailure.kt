/*
 * Wraps a Throwable as a MarkerInterface value that prints only that error.
 */
package app.moments.friends

data class MomentFailure(val error: Throwable) : MarkerInterface {
    override fun toString(): String = "Failure(error=$error)"
}
