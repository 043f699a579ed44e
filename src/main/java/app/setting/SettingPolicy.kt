/*
 * Maps setting names to SettingItem entries read from JSON and can persist the raw JSON to the
 * settings file.
 */
package app.setting

import apm.ReportLogger
import notification.SettingsFile
import org.json.JSONObject

/**
 * 远程设置：每个键一项 SettingItem。取自 device/setting/sample 应答的 data，形如
 * {"crash": {"enabled": true, "value": 1}, ...}；开着的设置存进 SettingsFile，下次启动先读它。
 */
class SettingPolicy {
    /**
     * fromJson adds or replaces entries but never removes keys missing from a later payload.
     */
    @JvmField
    val items = HashMap<String, SettingItem>()
    var callback: ReportLogger? = null
    var store: SettingsFile? = null
    private var json: JSONObject? = null

    /** 逐键读入；不是对象的键略过，没写 enabled 的项算开着。 */
    fun fromJson(json: JSONObject) {
        for (key in json.keys()) {
            val item = json.optJSONObject(key) ?: continue
            items[key] = SettingItem().apply {
                enabled = item.optBoolean("enabled", true)
                value = item.opt("value")
            }
        }
        // The whole object is kept, so saveStore writes exactly what was last read, including keys
        // skipped above.
        this.json = json
    }

    /** 至少有一项开着。 */
    fun isEnabled(): Boolean = items.values.any { it.enabled }

    /** 把最近读入的设置写进缓存文件；没有缓存文件或没读入过设置时什么都不做。 */
    fun saveStore() {
        val file = store?.file ?: return
        val content = json ?: return
        try {
            file.writeText(content.toString())
        } catch (e: Exception) {
            callback?.error("save setting error.", e)
        }
    }
}
