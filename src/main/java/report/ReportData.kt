/*
 * Describes one report event together with its SDK, app and device context, plus two mutable
 * fields set after construction. Equality and hashing are written by hand over the constructor
 * fields only, so sent and label never affect comparison.
 */
package report

import java.io.File
import org.json.JSONObject

//描述一个上报事件的完整结构
// 它不仅包含事件内容（payload），还包含 SDK、应用和运行环境信息。
data class ReportData(
    val eventId: String,
    val eventTime: Long,
    val launchTime: Long?,
    val payload: JSONObject,
    val sdk: Sdk,
    val appInfo: AppInfo?,
    val sampleRate: Float,
    val sessionId: String?,
    val file: File?,
    val deviceInfo: DeviceInfo?,
    val path: String?,
    val needResponse: Boolean
){
    /**
     * Declared outside the constructor, so data-class copy resets it to its default and equals
     * ignores it.
     */
    var sent: Boolean = false
    var label: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReportData) return false

        if (eventId != other.eventId) return false
        if (eventTime != other.eventTime) return false
        if (launchTime != other.launchTime) return false
        if (payload != other.payload) return false
        if (sdk != other.sdk) return false
        if (appInfo != other.appInfo) return false
        // compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, in line with
        // Float.hashCode below.
        if (sampleRate.compareTo(other.sampleRate) != 0) return false
        if (sessionId != other.sessionId) return false
        if (file != other.file) return false
        if (deviceInfo != other.deviceInfo) return false
        if (path != other.path) return false
        if (needResponse != other.needResponse) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventId.hashCode()
        result = 31 * result + eventTime.hashCode()
        // A null field contributes 0, keeping the hash consistent with equals treating two nulls
        // as equal.
        result = 31 * result + (launchTime?.hashCode() ?: 0)
        result = 31 * result + payload.hashCode()
        result = 31 * result + sdk.hashCode()
        result = 31 * result + (appInfo?.hashCode() ?: 0)
        result = 31 * result + sampleRate.hashCode()
        result = 31 * result + (sessionId?.hashCode() ?: 0)
        result = 31 * result + (file?.hashCode() ?: 0)
        result = 31 * result + (deviceInfo?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (if (needResponse) 1 else 0)
        return result
    }
}
