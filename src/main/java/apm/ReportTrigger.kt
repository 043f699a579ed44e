package apm

/**
 * ReportUploader 在页面恢复/暂停时逐个触发的上报动作。
 */
fun interface ReportTrigger {
    fun onReport()
}
