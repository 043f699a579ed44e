/*
 * Carries app identity fields and turns them into a JSONObject.
 */
package report

import org.json.JSONObject

//表示应用的基础信息
data class AppInfo(
    val name: String,
    val version: String,
    val build: Int,
    val channel: String?
)
{
    fun toJson(): JSONObject {

        val json = JSONObject()
        json.put("name",name)
        json.put("version",version)
        json.put("build",build)
        // A null channel leaves the key out entirely.
        channel?.let { json.put("channel",it) }
        return json
    }
}
