/*
 * A shared callback taking a string and a ReportType that ignores both.
 */
package app.moments

internal object NoOpStringLambda : (String, ReportType) -> Unit {
    override fun invoke(p1: String, p2: ReportType) {
        return
    }
}
