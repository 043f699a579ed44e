/*
 * Fixes one argument of a two-Int callback to height; arg1Marker 0 or 2 passes the incoming value
 * first, any other marker passes it second.
 */
package app.moments

class PartialIntLambda(
    val onCd: Function2<Int, Int, Unit>,
    val height: Int,
    val arg1Marker: Int,
) : Function1<Int, Unit> {
    override operator fun invoke(h: Int) {
        when (this.arg1Marker) {
            0, 2 -> onCd(h, this.height)
            else -> onCd(this.height, h)
        }
    }
}
