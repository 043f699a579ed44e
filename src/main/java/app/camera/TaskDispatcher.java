/*
 * Routes many small callbacks to camera, storage, track-selection or analytics actions, chosen by
 * a kind number plus a target and payload fixed at construction. attachCompleter starts
 * asynchronous camera work, such as still-capture submission, CameraX initialisation, processor
 * setup or surface provision. It passes the completer into that work so the wrapping future
 * finishes later, and returns a label string. execute deletes stored events or records
 * dropped-event counts, create builds track info lists for the selector, and the two invoke
 * methods forward analytics events to a listener. Each method casts target and payload to the
 * types its kind expects, so a kind must be paired with matching objects and called through the
 * matching interface.
 */
package app.camera;

import android.content.Context;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import app.util.Preconditions2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kinds in use are 0 and 2 to 5 in attachCompleter, 20 in execute, 18 in create, and 7 to 16
 * except 12 in invoke(listener); each method also has a default branch, and invoke(listener,
 * flags) ignores kind.
 */
public final class TaskDispatcher implements CallbackToFutureAdapter.Resolver, ListenerSet.Event, ListenerSet.IterationFinishedEvent, DefaultTrackSelector.TrackInfo.Factory, app.sync.AuthUiState {
    public final int kind;
    /**
     * The object the action runs on; its type depends on kind and on which method is called.
     */
    public final Object target;
    /**
     * The second argument of the action, such as a config builder, Context, Size, Surface, id
     * list, count map or event payload.
     */
    public final Object payload;

    public TaskDispatcher(int type, Object target, Object context) {
        this.kind = type;
        this.target = target;
        this.payload = context;
    }

    /**
     * The returned string only labels the future; the result itself arrives later through the
     * completer.
     */
    @Override
    public String attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (kind) {
            case 0: {
                StillCaptureSubmitter submitter = (StillCaptureSubmitter) this.target;
                app.capture.CaptureConfigBuilder builder = (app.capture.CaptureConfigBuilder) this.payload;
                // Kind 0 hands the completer to a callback added to the capture config, so
                // completion happens in that callback rather than here.
                builder.addCaptureCallback(new CaptureCompleterCallback(submitter, completer));
                return "submitStillCapture";
            }
            case 2: {
                app.capture.CameraCore camera = (app.capture.CameraCore) this.target;
                Context context = (Context) this.payload;
                Executor executor = camera.executor;
                // The start time is taken before the work is queued and passed into InitRunnable
                // together with the completer.
                long startTime = SystemClock.elapsedRealtime();
                executor.execute(new app.init.InitRunnable(camera, context, executor, completer, startTime, 1));
                return "CameraX initInternal";
            }
            case 3: {
                app.capture.StillCapture capture = (app.capture.StillCapture) this.target;
                Intrinsics.checkNotNull(this.payload);
                // The completer is tied to the pending future through a MilliSecondsTimer, and
                // beforeCapture runs before any request is built.
                capture.pendingFuture.addListener(new MilliSecondsTimer(completer, 2), com.google.crypto.tink.internal.nbt_2.nap());
                capture.beforeCapture();
                app.core.Logger.isLoggable(3, "ImageCapture");
                // Collects one built capture config per capture stage; they are all submitted
                // together in one call.
                ArrayList list = new ArrayList<>();
                app.concurrent.ResultFuture resultFuture;
                // Each failed precondition leaves the block early with a failed future.
                submit: {
                    app.capture.CaptureBundle bundle;
                    String tagBundleKey;
                    if (capture.takePipeline != null) {
                        bundle = capture.getCaptureBundle(app.config.CaptureBundles.defaultBundle());
                        List stages = bundle.captureStages;
                        if (stages == null) {
                            IllegalArgumentException e = new IllegalArgumentException("ImageCapture has CaptureBundle with null capture stages");
                            resultFuture = new app.futures.FailedFuture(e);
                            break submit;
                        }
                        // Example: 3 stages with no captureProcessor fail here; 3 stages with a
                        // processor but maxCaptureStages of 2 fail at the next check instead.
                        if (capture.captureProcessor == null && stages.size() > 1) {
                            IllegalArgumentException e = new IllegalArgumentException("No CaptureProcessor can be found to process the images captured for multiple CaptureStages.");
                            resultFuture = new app.futures.FailedFuture(e);
                            break submit;
                        }
                        if (stages.size() > capture.maxCaptureStages) {
                            IllegalArgumentException e = new IllegalArgumentException("ImageCapture has CaptureStages > Max CaptureStage size");
                            resultFuture = new app.futures.FailedFuture(e);
                            break submit;
                        }
                        // The pipeline is configured with the bundle first, then its executor and
                        // result handler are replaced together under its lock, so code holding
                        // that lock never sees only one of them changed.
                        capture.takePipeline.configure(bundle);
                        app.capture.CapturePipeline pipeline = capture.takePipeline;
                        app.config.BatchingEventDispatcher pipelineExecutor = com.google.crypto.tink.internal.nbt_2.nal();
                        app.pipeline.ResultHandler handler = new app.pipeline.ResultHandler(null, 10);
                        synchronized (pipeline.lock) {
                            pipeline.executor = pipelineExecutor;
                            pipeline.resultHandler = handler;
                        }
                        // The tag key is read after configure, and every stage's request will
                        // carry it.
                        tagBundleKey = capture.takePipeline.tagBundleKey;
                    } else {
                        bundle = capture.getCaptureBundle(app.config.CaptureBundles.defaultBundle());
                        List stages = bundle.captureStages;
                        if (stages == null) {
                            IllegalArgumentException e = new IllegalArgumentException("ImageCapture has CaptureBundle with null capture stages");
                            resultFuture = new app.futures.FailedFuture(e);
                            break submit;
                        }
                        if (stages.size() > 1) {
                            IllegalArgumentException e = new IllegalArgumentException("ImageCapture have no CaptureProcess set with CaptureBundle size > 1.");
                            resultFuture = new app.futures.FailedFuture(e);
                            break submit;
                        }
                        // Without a pipeline, no tag is put on the requests.
                        tagBundleKey = null;
                    }
                    for (app.impl.CaptureStage stage : (List<app.impl.CaptureStage>) bundle.captureStages) {
                        app.capture.CaptureConfigBuilder builder = new app.capture.CaptureConfigBuilder();
                        app.impl.StreamSpec streamSpec = capture.streamSpec;
                        // Each request starts from the stream spec's template and options, adds
                        // the postview outputs and the session config, and only then adds the
                        // stage's own options.
                        builder.templateType = streamSpec.templateType;
                        builder.addImplementationOptions(streamSpec.implementationOptions);
                        builder.addOutputConfigs((List) Collections.unmodifiableList(capture.postviewConfig.outputConfigs));
                        app.capture.SessionConfig sessionConfig = capture.sessionConfig;
                        ((Set) builder.sessionConfigs).add(sessionConfig);
                        if (capture.useCaseConfig.getImageFormat() == 256) {
                            if (app.quirks.DeviceQuirks.QUIRKS.get(app.quirks.CaptureQuirk.class) != null) {
                                app.impl.SpecOption option = app.impl.StreamSpec.DEFAULT_OPTION;
                                throw null;
                            }
                            app.impl.SpecOption option = app.impl.StreamSpec.DEFAULT_OPTION;
                            throw null;
                        }
                        builder.addImplementationOptions(stage.captureConfig.implementationOptions);
                        if (tagBundleKey != null) {
                            // Every request's tag bundle maps the pipeline's key to 0.
                            Integer tagValue = 0;
                            ((app.impl.TagBundle) builder.tagBundle).tags.put(tagBundleKey, tagValue);
                        }
                        // The same capture callback is attached to every request.
                        builder.addCaptureCallback(capture.captureCallback);
                        list.add(builder.build());
                    }
                    Preconditions2.checkMainThread();
                    // All stage requests go in one call, together with the current capture mode
                    // and flash mode.
                    app.concurrent.ResultFuture submitted = capture.getCameraControl().submitStillCaptureRequests(capture.captureMode, capture.flashMode, list);
                    ResultAdapter adapter = new ResultAdapter(7);
                    app.config.BatchingEventDispatcher transformExecutor = com.google.crypto.tink.internal.nbt_2.nal();
                    // The transform wraps ResultAdapter type 7, which returns null for any list.
                    resultFuture = app.futures.FutureUtils.transformAsync(submitted, new app.futures.AsyncFunctionAdapter(adapter), transformExecutor);
                }
                // Both the failed futures from the checks and the submission result flow into this
                // one callback, which is given the completer and runs on the capture's callback
                // executor.
                app.futures.FutureUtils.addCallback(resultFuture, new app.callbacks.CaptureCallbacks(8, capture, completer), capture.callbackExecutor);
                app.capture.FutureCanceller canceller = new app.capture.FutureCanceller(resultFuture, 0);
                app.config.BatchingEventDispatcher listenerExecutor = com.google.crypto.tink.internal.nbt_2.nal();
                // When the completer's own future exists, the canceller wrapping resultFuture is
                // registered as a listener on it, so the canceller runs once that future finishes.
                app.concurrent.ResultFuture completerFuture = completer.naj;
                if (completerFuture != null) {
                    completerFuture.addListener(canceller, listenerExecutor);
                }
                return "takePictureInternal";
            }
            case 4: {
                app.surface.WrappingSessionSurfaceProcessorImpl processor = (app.surface.WrappingSessionSurfaceProcessorImpl) this.target;
                Size size = (Size) this.payload;
                // Kind 4 only stores the completer on the processor; finishing the future is left
                // to the processor. The label includes the size and the processor's hash.
                processor.completer = completer;
                return "SettableFuture size: " + size + " hashCode: " + processor.hashCode();
            }
            case 5: {
                app.provider.ProviderInitializer initializer = (app.provider.ProviderInitializer) this.target;
                app.capture.CameraCore camera = (app.capture.CameraCore) this.payload;
                // The init future is chained and given its callback while the initializer's lock
                // is held. The callback receives the initializer, completer and camera.
                synchronized (initializer.lock) {
                    app.futures.FutureChain chain = app.futures.FutureChain.from(initializer.initFuture);
                    // The async step applied to the init future is a MilliSecondsTimer built
                    // around the camera.
                    MilliSecondsTimer function = new MilliSecondsTimer(camera, 2);
                    app.config.BatchingEventDispatcher executor = com.google.crypto.tink.internal.nbt_2.nal();
                    app.futures.FutureUtils.addCallback(app.futures.FutureUtils.transformAsync(chain, function, executor),
                            new androidx.appcompat.app.nwk_2(initializer, completer, camera, 10),
                            com.google.crypto.tink.internal.nbt_2.nal());
                    return "ProcessCameraProvider-initializeCameraX";
                }
            }
            default: {
                // For any other kind, the surface is handed to the view's pending surface request,
                // and the completer goes to the ResultConsumer that receives the outcome.
                app.preview.TextureViewSurface view = (app.preview.TextureViewSurface) this.target;
                Surface surface = (Surface) this.payload;
                app.core.Logger.isLoggable(3, "TextureViewImpl");
                view.surfaceRequest.provideSurface(surface, com.google.crypto.tink.internal.nbt_2.nal(), new app.consumers.ResultConsumer(completer, 3));
                return "provideSurface[request=" + view.surfaceRequest + " surface=" + surface + "]";
            }
        }
    }

    @Override
    public Object execute() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 20: {
                app.store.SessionStore store = (app.store.SessionStore) target;
                Iterable ids = (Iterable) payload;
                app.events.Dispatcher dispatcher = (app.events.Dispatcher) store.dispatcher;
                // An empty id collection skips the statement, so an empty IN clause is never built
                // or run.
                if (ids.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in " + app.events.Dispatcher.toInClause(ids);
                    dispatcher.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default: {
                app.store.SessionStore store = (app.store.SessionStore) target;
                Map counts = (Map) payload;
                // Records one dropped-event entry per key, using the map value as the count and
                // always with reason INVALID_PAYLOD.
                for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
                    // Values must be Integers and are widened to long; a null value throws
                    // NullPointerException when unboxed.
                    long count = ((Integer) entry.getValue()).intValue();
                    app.reasons.ReasonCode reason = app.reasons.ReasonCode.INVALID_PAYLOD;
                    String key = (String) entry.getKey();
                    app.events.Dispatcher eventDispatcher = (app.events.Dispatcher) store.eventDispatcher;
                    eventDispatcher.recordDropped(new androidx.media3.exoplayer.analytics.ngy_2(key, count, reason));
                }
                return null;
            }
        }
    }

    @Override
    public List create(int rendererIndex, TrackGroup group, int[] formatSupports) {
        int kind = this.kind;
        Object payload = this.payload;
        // The target is always the selector parameters; the payload is an int[] for kind 18 and a
        // String for every other kind.
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) this.target;
        switch (kind) {
            case 18:
                return DefaultTrackSelector.nwy(parameters, (int[]) payload, rendererIndex, group, formatSupports);
            default:
                return DefaultTrackSelector.nij(parameters, (String) payload, rendererIndex, group, formatSupports);
        }
    }

    @Override
    public void invoke(Object listener, FlagSet flags) {
        // Ignores kind: the target must be the collector and the payload the player.
        DefaultAnalyticsCollector.nza((DefaultAnalyticsCollector) this.target, (Player) this.payload, (AnalyticsListener) listener, flags);
    }

    @Override
    public void invoke(Object listener) {
        int kind = this.kind;
        Object payload = this.payload;
        // The target is always the event time; kind 12 and any unlisted kind fall to the default,
        // which casts the payload to VideoSize.
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
        switch (kind) {
            case 7:
                DefaultAnalyticsCollector.nmd(eventTime, (PlaybackParameters) payload, (AnalyticsListener) listener);
                return;
            case 8:
                DefaultAnalyticsCollector.nre(eventTime, (TrackSelectionParameters) payload, (AnalyticsListener) listener);
                return;
            case 9:
                DefaultAnalyticsCollector.nwx(eventTime, (Player.Commands) payload, (AnalyticsListener) listener);
                return;
            case 10:
                DefaultAnalyticsCollector.ncr(eventTime, (DeviceInfo) payload, (AnalyticsListener) listener);
                return;
            case 11:
                DefaultAnalyticsCollector.njf(eventTime, (Tracks) payload, (AnalyticsListener) listener);
                return;
            case 13:
                DefaultAnalyticsCollector.ngy(eventTime, (List) payload, (AnalyticsListener) listener);
                return;
            case 14:
                DefaultAnalyticsCollector.nmy(eventTime, (Metadata) payload, (AnalyticsListener) listener);
                return;
            case 15:
                DefaultAnalyticsCollector.nfa(eventTime, (CueGroup) payload, (AnalyticsListener) listener);
                return;
            case 16:
                DefaultAnalyticsCollector.nfs(eventTime, (AudioAttributes) payload, (AnalyticsListener) listener);
                return;
            default:
                DefaultAnalyticsCollector.nzk(eventTime, (VideoSize) payload, (AnalyticsListener) listener);
                return;
        }
    }
}
