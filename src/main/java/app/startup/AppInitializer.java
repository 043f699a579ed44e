/*
 * Runs the startup initializers named in a metadata Bundle, creating each one once and in
 * dependency order. getInstance hands out one shared instance. discoverAndInitialize picks the
 * entries whose value matches the startup string resource and passes each class to doInitialize.
 * doInitialize first initializes the class's dependencies recursively, then calls create and
 * caches the result so later requests reuse it.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;

import androidx.startup.StartupException;

import androidx.tracing.Trace;
import com.jiexinmishi.securechat.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

// App startup runner (handles logic for providers)
public final class AppInitializer {
    public static volatile AppInitializer instance;
    public static final Object LOCK = new Object();
    public final Context applicationContext;
    public final HashSet discovering;
    /**
     * Maps each initializer class to the object its create returned; a class found here is not
     * created again.
     */
    public final HashMap initialized;

    public AppInitializer(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.discovering = new HashSet();
        this.initialized = new HashMap();
    }

    /**
     * A key is used as a class name only when its value equals the startup string. Classes that
     * don't implement Initializer are dropped silently, while a missing class aborts with
     * StartupException.
     */
    @SuppressWarnings({"unchecked"})
    public final void discoverAndInitialize(Bundle metadata) {
        String startup = this.applicationContext.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                HashSet initializing = new HashSet();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            this.discovering.add(clazz);
                        }
                    }
                }
                // One initializing set is shared by all discovered classes; each successful call
                // removes its class again.
                Iterator it = this.discovering.iterator();
                while (it.hasNext()) {
                    doInitialize((Class) it.next(), initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * Synchronized and reentrant, so recursive dependency calls run under the same lock. If A
     * depends on B and B on A, A enters initializing, then B, and B's loop calls doInitialize(A).
     * That call finds A in initializing and throws IllegalStateException, which reaches the caller
     * wrapped in StartupException.
     */
    @SuppressWarnings({"unchecked"})
    public final synchronized Object doInitialize(Class<?> component, HashSet initializing) {
        boolean tracing = Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(component.getSimpleName());
            }
            if (initializing.contains(component)) {
                String format = String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(format);
            }
            Object result;
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    // Needs a no-argument constructor that newInstance can call; failing that, or
                    // any failure in dependencies or create, becomes a StartupException.
                    Initializer initializer = (Initializer) component.getDeclaredConstructor().newInstance();
                    List list = initializer.dependencies();
                    if (!list.isEmpty()) {
                        for (Iterator it = list.iterator(); it.hasNext(); ) {
                            Class cls = (Class) it.next();
                            if (!initialized.containsKey(cls)) {
                                doInitialize(cls, initializing);
                            }
                        }
                    }
                    result = initializer.create(this.applicationContext);
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            } else {
                result = initialized.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }

    public static AppInitializer getInstance(Context context) {
        // Double-checked locking: the volatile field lets later calls skip the lock, and only the
        // first call's context is used.
        if (instance == null) {
            // Lock on the sync lock and if is it still not initialized,
            // then configure the reference.
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }
}
