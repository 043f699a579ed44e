/*
 * Builds logger objects on demand for a LazyInstanceMap, choosing what to build by the kind fixed
 * at construction. Kind 0 turns an EventRequest key into a DetectionEvent. Every other kind turns
 * a ModelSpec key into a ModelInfoLogger. Both paths take the application context and the
 * SharedPrefManager from the global MlKitContext.
 */
package app.core;

import android.content.Context;

import app.core.ModelInfoLogger;
import app.modelinfo.ModelInfoOptions;
import app.modelinfo.ModelSpec;

import com.google.mlkit.common.sdkinternal.LazyInstanceMap;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.mlkit.common.sdkinternal.SharedPrefManager;

public final class MlKitInstanceFactory extends LazyInstanceMap {

    /**
     * Set once in the constructor. The value 0 selects the event path, and any other value, such
     * as 1 or -1, selects the model-info path.
     */
    public final int kind;

    public MlKitInstanceFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object create(Object obj) {
        switch (kind) {
            case 0: {
                // A key of another type throws ClassCastException here.
                EventRequest eventRequest = (EventRequest) obj;
                // reading the static field makes sure the class is initialized
                Object str = DetectionEvent.DEFAULT_NAME;
                MlKitContext instance = MlKitContext.getInstance();
                // Built from the application context and the request; the request's modelName is
                // also passed on its own to the constructor below.
                EventOptions eventOptions = new EventOptions(MlKitContext.getInstance().getApplicationContext(), eventRequest);
                Context applicationContext = instance.getApplicationContext();
                SharedPrefManager manager = instance.get(SharedPrefManager.class);
                return new DetectionEvent(applicationContext, manager, eventOptions, eventRequest.modelName);
            }
            default: {
                // A key that is not a ModelSpec throws ClassCastException.
                ModelSpec modelSpec = (ModelSpec) obj;
                // reading the static field makes sure the class is initialized
                Object str2 = ModelInfoLogger.cachedLanguages;
                MlKitContext instance2 = MlKitContext.getInstance();
                ModelInfoOptions modelInfoOptions = new ModelInfoOptions(MlKitContext.getInstance().getApplicationContext(), modelSpec);
                Context applicationContext2 = instance2.getApplicationContext();
                SharedPrefManager manager2 = instance2.get(SharedPrefManager.class);
                return new ModelInfoLogger(applicationContext2, manager2, modelInfoOptions, modelSpec.modelName);
            }
        }
    }
}
