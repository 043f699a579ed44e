/*
 * Holds a snapshot of device hardware and system properties and flattens it into a JSONObject, one
 * key per field plus a fixed os entry.
 */
package report

import org.json.JSONObject

data class DeviceInfo(
    val brand: String,
    val model: String,
    val version: String,
    val language: String,
    val resolution: String,
    val arch: Int,
    val cores: Int,
    val ram: Long,
    val diskSpace: Long,
    val simulator: Boolean,
    val state: Int,
    val manufacturer: String,
    val modelClass: String,
    val jailbroken: Boolean
) {

    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("brand",brand)
        json.put("model",model)
        // The os key is constant rather than a constructor field, so every serialized device
        // reports Android whatever its data holds.
        json.put("os","Android")
        json.put("version",version)
        json.put("language",language)
        json.put("resolution",resolution)
        json.put("arch",arch)
        json.put("cores",cores)
        json.put("ram",ram)
        json.put("diskSpace",diskSpace)
        json.put("simulator",simulator)
        json.put("state",state)
        json.put("manufacturer",manufacturer)
        json.put("modelClass",modelClass)
        json.put("jailbroken",jailbroken)
        return json
    }
}
