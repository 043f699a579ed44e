package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import app.heap.LeakingStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** A leak as reported: its GC root, the leaking object and the reference path to it. */
class JavaLeak(
    val gcRoot: String,
    val shortDescription: String,
    val leakReason: String,
    val leakClass: String,
    val retainedSize: Int?,
    val retainedObjectCount: Int?,
    val signature: String
) {
    val references = ArrayList<ReferencePath>()

    /** The leak as JSON, or null when it cannot be converted. */
    fun toJson(): JSONObject? {
        val javaLeakJson = JSONObject()
        try {
            javaLeakJson.put("gcRoot", gcRoot)
            javaLeakJson.put("shortDescription", shortDescription)
            javaLeakJson.put("leakReason", leakReason)
            javaLeakJson.put("leakClass", leakClass)
            retainedSize?.let { javaLeakJson.put("retainedSize", it) }
            retainedObjectCount?.let { javaLeakJson.put("retainedObjectCount", it) }
            javaLeakJson.put("signature", signature)
            val referencePathJsonArray = JSONArray()
            for (referencePath in references) {
                // A path that fails to convert is added as a null entry, so array positions
                // still match references.
                referencePathJsonArray.put(referencePath.toJson())
            }
            javaLeakJson.put("referencePath", referencePathJsonArray)
            return javaLeakJson
        } catch (e: JSONException) {
            return null
        }
    }
}

/** One step of a leak's reference path: the object it starts from and the reference it follows. */
class ReferencePath(
    val declaredClass: String,
    val reference: String,
    val referenceType: String,
    val leakingStatus: LeakingStatus?,
    val leakingStatusReason: String?,
    val typeName: String,
    val retainedHeapByteSize: Int?,
    val retainedObjectCount: Int?
) {
    fun toJson(): JSONObject? {
        val referencePathJson = JSONObject()
        try {
            referencePathJson.put("declaredClass", declaredClass)
            referencePathJson.put("reference", reference)
            referencePathJson.put("referenceType", referenceType)
            // Optional fields are left out of the JSON when null rather than written as null.
            leakingStatus?.let { referencePathJson.put("leakingStatus", it.name) }
            leakingStatusReason?.let { referencePathJson.put("leakingStatusReason", it) }
            referencePathJson.put("typeName", typeName)
            retainedHeapByteSize?.let { referencePathJson.put("retainedHeapByteSize", it) }
            retainedObjectCount?.let { referencePathJson.put("retainedObjectCount", it) }
            return referencePathJson
        } catch (e: JSONException) {
            return null
        }
    }
}
