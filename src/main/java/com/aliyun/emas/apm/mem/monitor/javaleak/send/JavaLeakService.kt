/*
 * Re-queues stored java leak reports for upload, reading one JSON file per report from the reports
 * directory under app files. Each regular file is parsed into a ReportData and handed to
 * ReportRegistry.reportStore, which is cast to ReportUploader. The file name supplies both ids:
 * the part before the extension becomes sessionId and the extension becomes eventId. When
 * extra_send_old is true, the file named after extra_sessionId is skipped. Files that fail to
 * parse are deleted instead of sent.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.send

import android.content.Intent
import apm.ReportUploader
import kotlin.io.extension
import kotlin.io.nameWithoutExtension
import kotlin.io.readText
import leak.ReportRegistry
import leak.ensureDirectory
import org.json.JSONException
import org.json.JSONObject
import report.AppInfo
import report.ReportData
import report.Sdk
import service.BaseIntentService
import task.TaskExecutors
import java.io.File

class JavaLeakService : BaseIntentService() {

    override fun onHandleIntent(intent: Intent) {
        // Each level of the directory tree is ensured in turn, parent before child, before
        // anything in it is used.
        val memMonitorDir = File(applicationContext.filesDir, ".mem.monitor")
        memMonitorDir.ensureDirectory()
        val javaLeakDir = File(memMonitorDir, "javaLeak")
        javaLeakDir.ensureDirectory()

        val report = File(javaLeakDir, "reports")
        report.ensureDirectory()

        val openSession = File(javaLeakDir, "open-sessions")
        openSession.ensureDirectory()

        // With the default false, no file is filtered out. If extra_sessionId is absent, sessionId
        // is null and no name can equal it, so every file passes the filter.
        val sendOldSessionData = intent.getBooleanExtra("extra_send_old", false)
        val sessionId = intent.getStringExtra("extra_sessionId")

        report.listFiles()
            ?.filter { it.isFile }
            ?.filter {
                // Filter out the open session when sending old session data
                !sendOldSessionData || it.nameWithoutExtension != sessionId
            }?.forEach { jsonFile ->
                try {
                    // For a file named "s42.e7", sessionId is "s42" and eventId is "e7".
                    val jsonObject = JSONObject(jsonFile.readText())
                    val payload = jsonObject.getJSONObject("payload")
                    val eventTime = jsonObject.getLong("eventTime")
                    val sampleRate = jsonObject.getDouble("sampleRate")

                    val sdkObj = jsonObject.getJSONObject("sdk")
                    val appObj = jsonObject.getJSONObject("app")

                    // Reports stored without launchTime reuse their eventTime, so launchTime is
                    // always set.
                    val launchTime = if (jsonObject.has("launchTime")) {
                        jsonObject.optLong("launchTime")
                    } else {
                        eventTime
                    }

                    (ReportRegistry.reportStore as ReportUploader).enqueueReport(
                        ReportData(
                            eventId = jsonFile.extension,
                            eventTime = eventTime,
                            launchTime = launchTime,
                            payload = payload,
                            sdk = Sdk(
                                version = sdkObj.getString("version"),
                                name = sdkObj.getString("name")
                            ),
                            appInfo = AppInfo(
                                name = appObj.getString("name"),
                                version = appObj.getString("version"),
                                build = appObj.getInt("build"),
                                channel = appObj.optString("channel"),
                            ),
                            sampleRate = sampleRate.toFloat(),
                            sessionId = jsonFile.nameWithoutExtension,
                            file = jsonFile,
                            deviceInfo = null,
                            path = null,
                            needResponse = false
                        )
                    ).addOnCompleteListener(TaskExecutors.DIRECT) {}
                } catch (e: JSONException) {
                    // A missing required key or malformed JSON throws JSONException, so the file
                    // is removed and not retried on the next run. Only this exception type is
                    // caught here.
                    jsonFile.delete()
                }
            }
    }

}
