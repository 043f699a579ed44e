/*
 * Holds one process-wide volatile flag, read through the shared instance.
 */
package apm.core

/**
 * APM 的全局开关：isDisabled 为真时，页面恢复时不刷新、也不重排周期上报。
 */
class ApmConfig {
    @Volatile
    var isDisabled = false

    companion object {
        @JvmField
        val instance = ApmConfig()
    }
}
