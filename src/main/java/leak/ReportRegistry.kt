package leak

import report.Reporter

/**
 * Where the leak monitor's services find the running SDK's report sender: Apm puts its
 * ReportUploader here when it starts; null until then.
 */
object ReportRegistry {
    @JvmField
    @Volatile
    var reportStore: Reporter? = null
}
