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

    companion object {
        // The leak JSON of the first commit's ncb_2 (referenceToJson/leakToJson)
        @JvmStatic
        fun referenceToJson(referencePath: ReferencePath): JSONObject? {
            val referencePathJson = JSONObject()
            try {
                referencePathJson.put("declaredClass", referencePath.declaredClass)
                referencePathJson.put("reference", referencePath.reference)
                referencePathJson.put("referenceType", referencePath.referenceType)
                val leakingStatus: LeakingStatus? = referencePath.leakingStatus
                // Optional fields are left out of the JSON when null rather than written as null.
                if (leakingStatus != null) {
                    referencePathJson.put("leakingStatus", leakingStatus.name)
                }
                val leakingStatusReason: String? = referencePath.leakingStatusReason
                if (leakingStatusReason != null) {
                    referencePathJson.put("leakingStatusReason", leakingStatusReason)
                }
                referencePathJson.put("typeName", referencePath.typeName)
                // Sizes and counts are narrowed with toInt.
                referencePath.retainedHeapByteSize?.let {
                    referencePathJson.put(
                        "retainedHeapByteSize",
                        it.toInt()
                    )
                }
                referencePath.retainedObjectCount?.let {
                    referencePathJson.put(
                        "retainedObjectCount",
                        it.toInt()
                    )
                }
                return referencePathJson
            } catch (e: JSONException) {
                // Any JSONException yields null instead of a partial object.
                return null
            }
        }

        @JvmStatic
        fun leakToJson(javaLeak: JavaLeak): JSONObject? {
            val javaLeakJson = JSONObject()
            try {
                javaLeakJson.put("gcRoot", javaLeak.gcRoot)
                javaLeakJson.put("shortDescription", javaLeak.shortDescription)
                javaLeakJson.put("leakReason", javaLeak.leakReason)
                javaLeakJson.put("leakClass", javaLeak.leakClass)
                javaLeak.retainedSize?.let { javaLeakJson.put("retainedSize", it.toInt()) }
                javaLeak.retainedObjectCount?.let { javaLeakJson.put("retainedObjectCount", it.toInt()) }
                javaLeakJson.put("signature", javaLeak.signature)
                val referencePathJsonArray = JSONArray()
                for (referencePath in javaLeak.references) {
                    // A path that fails to convert is added as a null entry, so array positions
                    // still match referencePath.
                    referencePathJsonArray.put(referenceToJson(referencePath))
                }
                javaLeakJson.put("referencePath", referencePathJsonArray)
                return javaLeakJson
            } catch (e: JSONException) {
                return null
            }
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
)
