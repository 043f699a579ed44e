/*
 * Gathers app and device facts for ML Kit remote-model logging. The constructor captures the
 * package name, app version and two background identifier tasks. buildRequestInfo assembles a
 * ModelRequestInfo from these facts plus the system language tags. The two log methods build
 * RemoteModelLoggingOptions and hand them to the ML Kit worker thread. The language list is
 * computed once, stored in a static field and shared by every instance under the class lock.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;

import app.compat.LocaleListHelper;
import app.compat.LocaleListWrapper;
import app.compat.LocaleSequence;
import app.dispatch.DispatchRunnable;
import app.task.Task;
import com.google.android.gms.dynamite.DynamiteModule;
import com.google.mlkit.common.model.RemoteModel;
import com.google.mlkit.common.sdkinternal.CommonUtils;
import com.google.mlkit.common.sdkinternal.MLTaskExecutor;
import com.google.mlkit.common.sdkinternal.ModelType;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import messenger.ComponentHolder;

public final class ModelInfoLogger {
    /**
     * Maps a base model name to the Dynamite module whose remote version the constructor looks up;
     * names absent from it get -1.
     */
    public static final ChatSearchScopeUpdate OPTIONAL_MODULES = ChatSearchScopeUpdate.ofEntries(1, new Object[]{"optional-module-barcode", "com.google.android.gms.vision.barcode"}, null);
    public static ImmutableObjectList cachedLanguages;
    public final String appVersion;
    public final Task instanceIdTask;
    public final String modelName;
    public final ModelOptions options;
    public final String packageName;
    public final int remoteModuleVersion;
    public final Task sdkInstanceIdTask;
    public final SharedPrefManager sharedPrefManager;

    public ModelInfoLogger(Context context, SharedPrefManager sharedPrefManager, ModelOptionsImpl modelOptions, String baseModelName) {
        new HashMap<>();
        new HashMap<>();
        this.packageName = context.getPackageName();
        this.appVersion = CommonUtils.getAppVersion(context);
        this.sharedPrefManager = sharedPrefManager;
        this.options = modelOptions;
        ModuleBootstrap.initInstance();
        this.modelName = baseModelName;
        // Both identifier lookups are scheduled on the ML Kit executor, so construction does not
        // wait for them; the SDK instance id task is read later in buildRequestInfo.
        this.instanceIdTask = MLTaskExecutor.getInstance().scheduleCallable(new DeferredLogTask(this, 0));
        MLTaskExecutor instance = MLTaskExecutor.getInstance();
        Objects.requireNonNull(sharedPrefManager);
        this.sdkInstanceIdTask = instance.scheduleCallable(new MlSdkInstanceIdCallable(sharedPrefManager, 0));
        ChatSearchScopeUpdate optionalModules = OPTIONAL_MODULES;
        // Example: baseModelName "optional-module-barcode" queries the remote version of
        // com.google.android.gms.vision.barcode, while any other name stores -1 without calling
        // DynamiteModule.
        this.remoteModuleVersion = optionalModules.containsKey(baseModelName) ? DynamiteModule.getRemoteVersion(context, (String) optionalModules.get(baseModelName)) : -1;
    }

    public final ModelRequestInfo buildRequestInfo(String modelName, String modelHash) {
        ModelRequestInfo modelRequestInfo = new ModelRequestInfo();
        modelRequestInfo.packageName = this.packageName;
        modelRequestInfo.appVersion = this.appVersion;
        ImmutableObjectList immutableObjectList;
        // The class lock lets the first caller build the list while concurrent callers wait and
        // then reuse it, so system locales are read only once and later locale changes are not
        // picked up.
        synchronized (ModelInfoLogger.class) {
            immutableObjectList = cachedLanguages;
            if (immutableObjectList == null) {
                LocaleList localeList = LocaleListHelper.getLocales(Resources.getSystem().getConfiguration());
                LocaleSequence localeSequence = new LocaleSequence(new LocaleListWrapper(localeList));
                Object[] objArr = new Object[4];
                int count = 0;
                for (int index = 0; index < localeSequence.size(); index++) {
                    String languageTag = CommonUtils.languageTagFromLocale(localeSequence.getLocale(index));
                    // null check
                    languageTag.getClass();
                    int newCount = count + 1;
                    // Capacity starts at 4 and grows through ArrayUtils.newCapacity only when a
                    // fifth tag arrives; with two locales the array keeps length 4 and fromArray
                    // receives count 2.
                    if (objArr.length < newCount) {
                        objArr = Arrays.copyOf(objArr, ArrayUtils.newCapacity(objArr.length, newCount));
                    }
                    objArr[count] = languageTag;
                    count = newCount;
                }
                immutableObjectList = ImmutableList.fromArray(count, objArr);
                cachedLanguages = immutableObjectList;
            }
        }
        modelRequestInfo.languages = immutableObjectList;
        modelRequestInfo.enabled = true;
        modelRequestInfo.modelName = modelName;
        modelRequestInfo.modelHash = modelHash;
        // If the background task has not succeeded yet, the id is read synchronously from
        // SharedPrefManager instead of waiting on the task.
        modelRequestInfo.sdkInstanceId = this.sdkInstanceIdTask.isSuccessful() ? (String) this.sdkInstanceIdTask.getResult() : this.sharedPrefManager.getMlSdkInstanceId();
        Integer num = 10;
        num.intValue();
        modelRequestInfo.maxAttempts = 10;
        modelRequestInfo.remoteModuleVersion = this.remoteModuleVersion;
        return modelRequestInfo;
    }

    public final void logModelEvent(ComponentHolder componentHolder, RemoteModel remoteModel, DownloadStatus2 errorCode, boolean logRoughDownloadTime, ModelType modelType, DownloadStatus downloadStatus) {
        ModelBuilder newBuilder = RemoteModelLoggingOptions.builder();
        newBuilder.shouldLogRoughDownloadTime = logRoughDownloadTime;
        newBuilder.initBits |= 1;
        // A null modelType fails on the calling thread, before any work is queued.
        if (modelType == null) {
            throw new NullPointerException("Null modelType");
        }
        newBuilder.modelType = modelType;
        newBuilder.errorCode = errorCode;
        newBuilder.downloadStatus = downloadStatus;
        RemoteModelLoggingOptions build = newBuilder.build();
        // Logging runs on the worker thread, so this method returns before the event is recorded.
        MLTaskExecutor.workerThreadExecutor().execute(new DispatchRunnable(2, this, componentHolder, build, remoteModel));
    }

    public final void logDownloadFailure(ComponentHolder componentHolder, RemoteModel remoteModel, int statusCode) {
        ModelBuilder newBuilder = RemoteModelLoggingOptions.builder();
        newBuilder.shouldLogRoughDownloadTime = false;
        newBuilder.initBits |= 1;
        // Model type comes from the remote model itself here rather than from the caller.
        ModelType modelType = remoteModel.getModelType();
        if (modelType == null) {
            throw new NullPointerException("Null modelType");
        }
        newBuilder.modelType = modelType;
        DownloadStatus status = DownloadStatus.FAILED;
        newBuilder.downloadStatus = status;
        DownloadStatus2 errorCode = DownloadStatus2.DOWNLOAD_FAILED;
        newBuilder.errorCode = errorCode;
        // Status code is set only on this failure path, with bit 4 added to initBits alongside it.
        newBuilder.failureStatusCode = statusCode;
        newBuilder.initBits |= 4;
        RemoteModelLoggingOptions build = newBuilder.build();
        MLTaskExecutor.workerThreadExecutor().execute(new DispatchRunnable(2, this, componentHolder, build, remoteModel));
    }
}
