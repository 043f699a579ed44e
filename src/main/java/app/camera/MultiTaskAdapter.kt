/*
 * Routes calls from several callback interfaces to small pieces of logic, choosing the branch by
 * `kind` and casting `target` to whatever that branch needs. Each interface method switches on
 * `kind` on its own, so one `kind` value means different work in `apply`, `transform`, `execute`
 * and `onImageAvailable`, and a mismatched `target` fails with ClassCastException. The branches
 * wait on capture-result callbacks, POST a gzip JSON request over HttpURLConnection, group cursor
 * rows into a map, run store cleanup and metrics queries in transactions, and hand camera images
 * to buffers, executors or futures. The adapter's own fields are read-only; shared state lives in
 * the target objects and their locks.
 */
package app.camera

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.checks.Checks
import app.events.EventContext
import app.futures.AsyncTransform
import app.futures.FutureUtils
import app.futures.core.PendingResult
import app.guards.Guards
import app.imaging.ImageCounter
import app.imaging.ImageForwarder
import app.imaging.ImageFrame
import app.imaging.PendingCapture
import app.imaging.ProcessorPipeline
import app.imaging.source.ImageAvailableListener
import app.imaging.source.ImageQueue
import app.logging.CameraLog
import app.metrics.MetricsRowHandler
import app.metrics.build.MetricsAccumulator
import app.metrics.model.ClientMetrics
import app.requests.FutureSource
import app.scheduling.CleanupJob
import app.scheduling.ContextRescheduler
import app.scheduling.WorkScheduler
import app.storage.EventMetadata
import app.storage.EventStore
import app.storage.StoreAction
import app.storage.StoreFunction
import app.sync.CriticalSection
import app.time.Clock
import app.transport.HttpRequest
import app.transport.HttpResponse
import app.transport.TransportBackend
import app.transport.json.ResponseParser
import app.transport.log.TransportLog
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.encoders.EncodingException
import com.hihonor.push.sdk.BaseExtensionService
import com.hihonor.push.sdk.RemoteNotificationContent
import com.hihonor.push.sdk.c
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.RejectedExecutionException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

/**
 * onComplete, onFinish and create ignore `kind` and only cast `target`.
 */
class MultiTaskAdapter(val target: Any, val kind: Int) : AsyncTransform, ImageAvailableListener, CriticalSection, StoreFunction, BaseExtensionService.IExtensionCallback, OnCompleteListener<Any?>, EventListener.Factory {
    // Unified adapter/dispatcher for unrelated tiny forwarders.
    // kind selects the behaviour; target carries the captured data.

    override fun apply(input: Any?): PendingResult = when (kind) {
        // With a true input, registers a listener built from the wait step's wait time and
        // ResultCheck(1) on its callbacks and returns that listener's future; false or null
        // returns an already completed future holding null.
        0 -> {
            val waitStep = target as OptionalResultWait
            // input may be null; `true == enabled` treats null as false without unboxing it.
            val enabled = input as Boolean?
            val future: PendingResult
            if (true == enabled) {
                val waitTime = waitStep.waitTime
                val check = ResultCheck(1)
                val listener = ResultListener(waitTime, check)
                waitStep.callbacks.addListener(listener)
                future = listener.future
            } else {
                future = FutureUtils.immediate(null)
            }
            future
        }
        1 -> {
            val resultWait = target as ResultWait
            // Unlike kind 0 this branch always waits, using the class-wide WAIT_TIME and
            // ResultCheck(4).
            val check = ResultCheck(4)
            val waitTime = ResultWait.WAIT_TIME
            val listener = ResultListener(waitTime, check)
            resultWait.callbacks.addListener(listener)
            listener.future
        }
        // kind 2 returns the capture's existing future; every other kind converts the request's
        // source, which must be a FutureSource.
        2 -> { val capture = target as PendingCapture; capture.future }
        else -> { val request = target as DeferredRequest; (request.source as FutureSource).toFuture() }
    }

    @Suppress("UNCHECKED_CAST")
    override fun transform(input: Any?): Any? = when (kind) {
        0 -> {
            // Sends the body as gzip-compressed JSON by POST and maps the outcome to an
            // HttpResponse: redirects carry the Location URL, 200 carries the parsed next-request
            // delay, and any other status carries neither.
            val backend = target as TransportBackend
            val request = input as HttpRequest
            val url = request.url
            val tag = "TRuntime." + "CctTransportBackend"
            if (Log.isLoggable(tag, Log.INFO)) {
                Log.i(tag, String.format("Making request to: %s", url))
            }
            val connection = request.url.openConnection() as HttpURLConnection
            // Connect timeout is fixed at 30 s; the read timeout comes from the backend.
            connection.connectTimeout = 30000
            connection.readTimeout = backend.readTimeout
            connection.doOutput = true
            // Redirects are not followed here; a 301, 302 or 307 is returned to the caller with
            // its Location instead.
            connection.instanceFollowRedirects = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"))
            connection.setRequestProperty("Content-Encoding", "gzip")
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty("Accept-Encoding", "gzip")
            // The API key header is set only when the request has a key.
            val apiKey = request.apiKey
            if (apiKey != null) {
                connection.setRequestProperty("X-Goog-Api-Key", apiKey)
            }
            // Only failures while sending the body are mapped to a status code.
            try {
                // Nested `use` closes the gzip stream before the connection's stream, so the gzip
                // trailer is written before the body is finished.
                connection.outputStream.use { outputStream ->
                    GZIPOutputStream(outputStream).use { stream ->
                        backend.encoder.encode(request.body, BufferedWriter(OutputStreamWriter(stream)))
                    }
                }
            } catch (e: ConnectException) {
                // ConnectException and UnknownHostException are caught before IOException, which
                // they extend, so they report 500; any other IOException while writing reports
                // 400, like an encoding failure.
                TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                return HttpResponse(500, null, 0L)
            } catch (e: UnknownHostException) {
                TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                return HttpResponse(500, null, 0L)
            } catch (e: EncodingException) {
                TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                return HttpResponse(400, null, 0L)
            } catch (e: IOException) {
                TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                return HttpResponse(400, null, 0L)
            }
            // Reading responseCode completes the exchange; IOExceptions from here on are not
            // caught and propagate out of transform.
            val responseCode = connection.responseCode
            val statusTag = "TRuntime." + "CctTransportBackend"
            if (Log.isLoggable(statusTag, Log.INFO)) {
                Log.i(statusTag, String.format("Status Code: %d", responseCode))
            }
            TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
            TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
            // Example: 307 takes the else branch with its Location URL, 404 returns (404, null,
            // 0), and only 200 reads a body.
            if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                if (responseCode != 200) {
                    return HttpResponse(responseCode, null, 0L)
                }
                connection.inputStream.use { inputStream ->
                    val stream: InputStream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                    stream.use {
                        // Only nextRequestMillis from the parsed body is kept, as the response's
                        // third value.
                        val waitMillis = ResponseParser.parse(BufferedReader(InputStreamReader(it))).nextRequestMillis
                        HttpResponse(responseCode, null, waitMillis)
                    }
                }
            } else {
                val location = connection.getHeaderField("Location")
                HttpResponse(responseCode, URL(location), 0L)
            }
        }
        else -> {
            // Groups cursor rows into `target` by the id in column 0, adding an EventMetadata
            // built from columns 1 and 2 to that id's set; the map is the result, so the method
            // returns null.
            val map = target as MutableMap<Long, MutableSet<EventMetadata>>
            val cursor = input as Cursor
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                var set = map[id]
                // The set is created on the first row for an id; later rows with the same id add
                // to that existing set.
                if (set == null) {
                    set = HashSet()
                    map[id] = set
                }
                set.add(EventMetadata(cursor.getString(1), cursor.getString(2)))
            }
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun execute(): Any? = when (kind) {
        1 -> {
            val store = target as EventStore
            // Cutoff is now minus retention, e.g. now 1,000,000 ms and retention 600,000 ms give
            // 400,000; the ExpiryTask runs in a store transaction and its Int result is returned.
            val cutoff = (store.clock as Clock).now() - store.config.retentionMillis
            (store.inTransaction(ExpiryTask(store, cutoff, 2)) as Int).toInt()
        }
        2 -> {
            // Runs a StoreAction in the store's transaction and returns null.
            val store = (target as CleanupJob).store as EventStore
            store.inTransaction(StoreAction(store, 0))
            null
        }
        3 -> {
            val store = target as EventStore
            // Reads every row of log_event_dropped inside an explicit transaction; the row handler
            // fills `map` and `accumulator` and produces the ClientMetrics returned.
            val accumulator = MetricsAccumulator(14)
            val map = HashMap<Any?, Any?>()
            val database: SQLiteDatabase = store.database()
            database.beginTransaction()
            val metrics: ClientMetrics
            try {
                metrics = EventStore.withCursor(
                    database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                    MetricsRowHandler(store, map, accumulator, 8)
                ) as ClientMetrics
                // Marked successful only if the query and handler finish; if they throw,
                // endTransaction in finally rolls back and the exception propagates.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
            metrics
        }
        else -> {
            // Any other kind, including 0, loads event contexts in a store transaction and
            // schedules each with the work scheduler, passing 1 and false.
            val rescheduler = target as ContextRescheduler
            val store = rescheduler.store as EventStore
            for (context in store.inTransaction(androidx.media3.exoplayer.drm.nij_2(18)) as Iterable<EventContext>) {
                (rescheduler.scheduler as WorkScheduler).schedule(context, 1, false)
            }
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onImageAvailable(reader: ImageQueue) {
        when (kind) {
            0 -> {
                // Keeps only the newest image; acquireLatest can throw IllegalStateException,
                // which is logged, and nothing is enqueued.
                val zslControl = target as ZslControl
                try {
                    val image = reader.acquireLatest()
                    // null means no image was ready, so nothing is enqueued.
                    if (image != null) {
                        zslControl.buffer.enqueue(image)
                    }
                } catch (e: IllegalStateException) {
                    CameraLog.warn("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.message)
                }
            }
            1 -> {
                val pipeline = target as ProcessorPipeline
                // The next image goes to the pipeline's executor; if the executor rejects the
                // task, the image is closed here because no task will receive it.
                val image = reader.acquireNext()
                try {
                    pipeline.executor.execute(androidx.appcompat.app.ncz(10, pipeline, image))
                } catch (exception: RejectedExecutionException) {
                    CameraLog.warn("CaptureProcessorPipeline", "The executor for post-processing might have been shutting down or terminated!")
                    image.close()
                }
            }
            2 -> {
                // Completes a future with the latest image; if set returns false because the
                // completer is already done, the image is closed here instead.
                val completer = target as CallbackToFutureAdapter.Completer<Any?>
                try {
                    val image = reader.acquireLatest()
                    if (image != null) {
                        if (!completer.set(image)) {
                            image.close()
                        }
                    } else {
                        // No image available counts as a failure of the future.
                        completer.setException(IllegalStateException("Unable to acquire image"))
                    }
                } catch (exception: IllegalStateException) {
                    completer.setException(exception)
                }
            }
            3 -> {
                val counter = target as ImageCounter
                // Only the count increment is under the counter's lock; process runs outside it.
                synchronized(counter.lock) {
                    counter.imageCount++
                }
                counter.process(reader)
            }
            4 -> {
                val forwarder = target as ImageForwarder
                // Forwarding runs entirely under the forwarder's lock, so calls through this
                // branch forward one at a time.
                synchronized(forwarder.lock) {
                    forwarder.forward(reader)
                }
            }
            else -> {
                // Requires a non-null next image and the main thread, checks holder.naj with
                // Guards.verify, then adds the image to holder.nan.
                val holder = target as androidx.appcompat.widget.nbb_2
                val image = reader.acquireNext()
                Objects.requireNonNull(image)
                Checks.checkMainThread()
                Guards.verify(holder.naj)
                (holder.nan as MutableSet<Any?>).add(image)
            }
        }
    }

    /**
     * The task's outcome is ignored; the frame is closed on success and on failure alike.
     */
    override fun onComplete(task: Task<Any?>) {
        val imageProxy = target as ImageFrame
        imageProxy.close()
    }

    override fun onFinish(content: RemoteNotificationContent) {
        c.ncd(target as c, content)
    }

    override fun create(call: Call): EventListener = Util.ncd(target as EventListener, call)
}
