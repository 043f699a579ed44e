/*
 * Holds two untyped fields, target and payload, whose meaning depends on which constructor ran;
 * each constructor records its own type tag, and each method casts the two fields back to the
 * classes one particular constructor stored. The uses include a Messenger or zze chosen from a
 * binder's interface descriptor, an availability cache keyed by version, a key type handler paired
 * with a primitive class for building keys and primitives, a name=value list printed by toString,
 * and task continuations over Bundles. A method called on a holder from another constructor meets
 * a failed cast or a null field.
 */
package messenger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.appcompat.app.nft_2;
import androidx.appcompat.widget.nbb_2;

import com.google.android.gms.cloudmessaging.zze;
import com.google.android.gms.common.internal.ncd_2;
import com.google.crypto.tink.internal.nbt_2;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.nan_2;
import com.google.crypto.tink.shaded.protobuf.nap_2;
import com.google.crypto.tink.shaded.protobuf.nct_2;
import com.google.crypto.tink.shaded.protobuf.ndh_2;
import com.google.crypto.tink.shaded.protobuf.njf_2;
import com.google.crypto.tink.shaded.protobuf.nmj_2;
import com.jiexinmishi.securechat.R;


import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.availability.DefaultServiceAvailability;
import app.availability.ServiceAvailabilityChecker;

import app.binder.BinderProxy;
import app.binder.ParcelWriter;

import app.core.SourcePolicy;
import app.core.ModelRequestInfo;
import app.core.ModuleBootstrap;
import app.core.FlowUtils;
import app.core.ArrayUtils;
import app.core.ImmutableObjectList;
import app.core.ImmutableObjectLists;
import app.core.ObjectListBuilder;

import app.crypto.KeyTypeHandler;

import app.keyfactory.KeyFormatFactory;

import app.keyset.ProfileUiState;
import app.keyset.ComposableScreenN;

import app.keys.DesignTextInputPanelUpdateLambda;
import app.keys.CallbackLambda;
import app.keys.KeyFactoryBase;

import app.keystore.KeystoreSupport;

import app.provider.ProviderHandle;
import app.provider.ProviderResolver;

import app.reflect.ReflectedType;

import app.remote.RemoteServiceClient;
import app.remote.RemoteServiceProxy;
import app.remote.TaskResultCallback;

import app.guard.AppUtils;
import app.guard.ChatSearchScopeUpdate;
import app.guard.PendingTaskRegistry;
import app.guard.RemoteInvocation;

import app.chat.ui.VectorPathBuilders;

import app.heap.ValueSource;
import app.heap.SerialValue;
import app.heap.DefaultLambdas;
import app.heap.ObjectGraph;

import app.tasks.PendingTask;
import app.tasks.TaskCompleteListener;
import app.tasks.TaskContinuation;
import app.tasks.TaskSource;

import app.text.TextJoiner;

/**
 * The type field is public and mutable, and only toString ever reads it.
 */
public final class ComponentHolder implements TaskContinuation, TaskCompleteListener, RemoteInvocation {
    public int type = 0;
    public Object payload;
    public Object target;

    /**
     * Only types 14 and 15 fill fields here; any other type leaves target and payload null. Type
     * 14 sets target to CallbackLambda.DEFAULT but leaves payload null, so buildParameters reports
     * a missing key size until an Integer is stored in payload.
     */
    public ComponentHolder(int type, Object obj) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        super();
        this.type = type;
        if (type == 14) {
            this.payload = null;
            this.target = CallbackLambda.DEFAULT;
            return;
        }
        if (type != 15) {
            return;
        }
        this.payload = null;
        this.target = null;
        // Touches KeystoreSupport so its static setup runs before the key store is opened.
        Object keystoreSupport = KeystoreSupport.INSTANCE;
        // A failure from getInstance or load surfaces as IllegalStateException, so a type-15
        // holder that constructs holds an AndroidKeyStore already loaded with a null parameter.
        try {
            KeyStore instance = KeyStore.getInstance("AndroidKeyStore");
            this.target = instance;
            instance.load(null);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Type 3: onComplete later removes this task source from the registry's pendingSources,
     * whatever the task's outcome.
     */
    public ComponentHolder(PendingTaskRegistry tasks, TaskSource task) {
        super();
        this.type = 3;
        this.target = tasks;
        this.payload = task;
    }

    public ComponentHolder(androidx.appcompat.widget.ncv_2 viewHolder, AlertDialog alertDialog) {
        super();
        this.type = 5;
        this.target = viewHolder;
        this.payload = alertDialog;
    }

    /**
     * Type 6: target must be non-null because toString prints its simple class name; payload
     * starts as an empty list that addEntry appends to.
     */
    public ComponentHolder(Object obj) {
        super();
        this.type = 6;
        AppUtils.checkNotNull(obj);
        this.target = obj;
        this.payload = new ArrayList();
    }

    /**
     * Type 1: then casts target to Bundle, so obj must be a Bundle for that path.
     */
    public ComponentHolder(BaseImmutableCollection immutableCollection, Object obj) {
        super();
        this.type = 1;
        this.payload = immutableCollection;
        this.target = obj;
    }

    /**
     * Type 7: the package name comes from a known string resource, so getStringByName searches the
     * package that resource belongs to.
     */
    public ComponentHolder(Context context) {
        super();
        this.type = 7;
        AppUtils.checkNotNull(context);
        Resources resources = context.getResources();
        this.payload = resources;
        this.target = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    /**
     * Type 16: a null keysetName is rejected, while a null str selects the default shared
     * preferences instead of a named file opened with mode 0 (MODE_PRIVATE). The editor comes from
     * the application context.
     */
    public ComponentHolder(Context context, String keysetName, String str) {
        super();
        this.type = 16;
        if (keysetName == null) {
            throw new IllegalArgumentException("keysetName cannot be null");
        }
        this.target = keysetName;
        Context applicationContext = context.getApplicationContext();
        if (str == null) {
            this.payload = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
        } else {
            this.payload = applicationContext.getSharedPreferences(str, 0).edit();
        }
    }

    /**
     * Type 0: exactly one field is set, payload as a Messenger for android.os.IMessenger or target
     * as a zze for the compat descriptor. Any other descriptor is logged and rejected with
     * RemoteException, so no half-built holder is returned.
     */
    public ComponentHolder(IBinder iBinder) throws RemoteException {
        super();
        this.type = 0;
        String interfaceDescriptor = iBinder.getInterfaceDescriptor();
        if (nbt_2.nye(interfaceDescriptor, "android.os.IMessenger")) {
            this.payload = new Messenger(iBinder);
            this.target = null;
        } else if (nbt_2.nye(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
            this.target = new zze(iBinder);
            this.payload = null;
        } else {
            StringBuilder sb2 = new StringBuilder("Invalid interface descriptor: ");
            sb2.append(interfaceDescriptor);
            Log.w("MessengerIpcClient", sb2.toString());
            throw new RemoteException();
        }
    }

    public ComponentHolder(Request2 request) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        this(14, null);
    }

    /**
     * Types 11 and 12 start with a fresh ModelRequestInfo as target; their initializer runs only
     * after both fields are assigned.
     */
    public ComponentHolder(nbb_2 navBackStackEntry) {
        super();
        this.type = 11;
        this.target = new ModelRequestInfo();
        this.payload = navBackStackEntry;
        ModuleBootstrap.initialize();
    }

    public ComponentHolder(ProviderHandle provider) {
        super();
        this.type = 12;
        this.target = new ModelRequestInfo();
        this.payload = provider;
        ProviderResolver.initialize();
    }

    /**
     * Type 8: resolveCachedValue treats payload as a version-to-result cache and target as the
     * checker used on a miss; the cache starts empty.
     */
    public ComponentHolder() {
        super();
        DefaultServiceAvailability availability = DefaultServiceAvailability.INSTANCE;
        this.type = 8;
        this.payload = new SparseIntArray();
        this.target = availability;
    }

    /**
     * Type 10: only payload is set, so buildSourcePolicy throws NullPointerException until a
     * Boolean is stored in target.
     */
    public ComponentHolder(VectorPathBuilders vectorPathBuilders) {
        super();
        this.type = 10;
        this.payload = new ObjectListBuilder(0);
    }

    /**
     * Type 13: cls must be a key of the handler's primitiveFactories or Void; Void passes here but
     * getPrimitive refuses it, so such a holder can build serialized keysets but never primitives.
     */
    public ComponentHolder(KeyTypeHandler keyTypeHandler, Class cls) {
        super();
        this.type = 13;
        if (((Map) keyTypeHandler.primitiveFactories).keySet().contains(cls) || Void.class.equals(cls)) {
            this.payload = keyTypeHandler;
            this.target = cls;
            return;
        }
        throw new IllegalArgumentException(String.format("Given internalKeyMananger %s does not support primitive class %s", new Object[]{keyTypeHandler.toString(), cls.getName()}));
    }

    /**
     * Type 20: decorators are resolved against objectGraph and only DefaultLambdas values are
     * kept, keyed by their type field. When two share a type, the later source replaces the
     * earlier one while the key keeps its first position; other value kinds are dropped.
     */
    public ComponentHolder(ObjectGraph objectGraph, List decorators) {
        super();
        this.type = 20;
        this.target = objectGraph;
        Map linkedHashMap = new LinkedHashMap();
        Iterator it = ((ArrayList) FlowUtils.resolveAll((Iterable) decorators, (ObjectGraph) this.target)).iterator();
        while (it.hasNext()) {
            ValueSource valueSource = (ValueSource) it.next();
            SerialValue value = valueSource.getValue();
            if (value instanceof DefaultLambdas) {
                linkedHashMap.put(((DefaultLambdas) value).type, valueSource);
            }
        }
        this.payload = linkedHashMap;
    }

    public ComponentHolder(ArrayList arrayList, ReflectedType reflectedType) {
        super();
        this.type = 21;
        this.payload = arrayList;
        this.target = reflectedType;
    }

    public ComponentHolder(int size, int unused) {
        this(size);
    }

    /**
     * Type 17: payload writes into the array held in target, so after writing, target holds the
     * serialized bytes, as buildSerializedKeyset relies on.
     */
    public ComponentHolder(int size) {
        super();
        this.type = 17;
        // Output buffer of exactly the given size.
        byte[] buffer = new byte[size];
        this.target = buffer;
        this.payload = new nap_2(buffer, size);
    }

    /**
     * Builds a type-11 holder around a new nbb_2, which also runs ModuleBootstrap.initialize.
     */
    public static ComponentHolder create() {
        return new ComponentHolder(new nbb_2());
    }

    /**
     * Wraps the task source in a TaskResultCallback and sends it with transaction code 6. The
     * parcel holds the descriptor token, the callback binder, then a null binder; parcel data is
     * read back in order, so reordering changes what each argument is. target must be non-null
     * although it is not written.
     */
    @Override
    public final void sendResult(ncd_2 client, Object obj) {
        ncd_2 serviceClient = (RemoteServiceClient) client;
        TaskSource taskSource = (TaskSource) obj;
        TaskResultCallback callback = new TaskResultCallback(taskSource);
        BinderProxy service = (RemoteServiceProxy) serviceClient.njf();
        VectorPathBuilders.checkNotNull(this.target);
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(service.descriptor);
        ParcelWriter.writeBinder(obtain, callback);
        ParcelWriter.writeBinder(obtain, null);
        service.transact(6, obtain);
    }

    /**
     * Example: with cache {12: 0} and a client minimum of 10, no entry exists for 10, the scan
     * finds 12 above 10 holding 0, so 0 is returned and the cache becomes {10: 0, 12: 0}; with
     * cache {12: 2} the scan fails and the checker's answer for 10 is stored instead.
     */
    public final int resolveCachedValue(Context context, ncd_2 client) {
        AppUtils.checkNotNull(context);
        AppUtils.checkNotNull(client);
        int minVersion = client.nwk();
        int i = ((SparseIntArray) this.payload).get(minVersion, -1);
        if (i == -1) {
            // A newer cached version that reported 0 is reused before asking the checker.
            i = 0;
            int index = 0;
            while (true) {
                if (index >= ((SparseIntArray) this.payload).size()) {
                    i = -1;
                    break;
                }
                int keyAt = ((SparseIntArray) this.payload).keyAt(index);
                if (keyAt > minVersion && ((SparseIntArray) this.payload).get(keyAt) == 0) {
                    break;
                }
                index++;
            }
            if (i == -1) {
                i = ((ServiceAvailabilityChecker) this.target).getAvailability(context, minVersion);
            }
            ((SparseIntArray) this.payload).put(minVersion, i);
        }
        return i;
    }

    /**
     * The key size is checked before the variant, so with both missing the error names the key
     * size.
     */
    public final DesignTextInputPanelUpdateLambda buildParameters() throws GeneralSecurityException {
        Integer num = (Integer) this.payload;
        if (num != null) {
            CallbackLambda variant = (CallbackLambda) target;
            if (variant != null) {
                return new DesignTextInputPanelUpdateLambda(num, variant);
            }
            throw new GeneralSecurityException("Variant is not set");
        }
        throw new GeneralSecurityException("Key size is not set");
    }

    /**
     * Uses a type-13 holder: the handler's key factory parses keyFormat, validates it and creates
     * a key, and the result records the handler's type URL, the key's serialized bytes and its
     * material type. Protobuf parse failures become GeneralSecurityException; an IOException while
     * serializing becomes RuntimeException.
     */
    public final ProfileUiState buildSerializedKeyset(nmj_2 keyFormat) throws GeneralSecurityException {
        try {
            KeyFactoryBase keyFactory = ((KeyTypeHandler) payload).getKeyFactory();
            nft_2 factoryHolder = new nft_2(keyFactory, 25);
            nct_2 parsedFormat = ((KeyFormatFactory) keyFactory).parseKeyFormat(keyFormat);
            ((KeyFormatFactory) factoryHolder.ngj).validateKeyFormat(parsedFormat);
            nct_2 key = ((KeyFormatFactory) factoryHolder.ngj).createKey(parsedFormat);
            ndh_2 builder = ProfileUiState.newBuilder();
            String keyType = ((KeyTypeHandler) payload).getKeyType();
            builder.nwy();
            ProfileUiState.setTypeUrl((ProfileUiState) builder.ngj, keyType);
            njf_2 value;
            try {
                // Serializes the key into a buffer of its exact size.
                int size = key.ncd(null);
                ComponentHolder output = new ComponentHolder(size, 0);
                key.nbp((nap_2) output.payload);
                nap_2 stream = (nap_2) output.payload;
                // After writing, naj and nwy on the stream must be equal; any difference raises
                // IllegalStateException rather than keeping a partly filled buffer.
                if (stream.naj - stream.nwy != 0) {
                    throw new IllegalStateException("Did not write as much data as expected.");
                }
                value = new njf_2((byte[]) output.target);
            } catch (IOException e2) {
                throw new RuntimeException(key.nan("ByteString"), e2);
            }
            builder.nwy();
            ProfileUiState.setValue((ProfileUiState) builder.ngj, value);
            ComposableScreenN materialType = ((KeyTypeHandler) payload).getKeyMaterialType();
            builder.nwy();
            ProfileUiState.setKeyMaterialType((ProfileUiState) builder.ngj, materialType);
            return (ProfileUiState) builder.ncd();
        } catch (InvalidProtocolBufferException e3) {
            throw new GeneralSecurityException("Unexpected proto", e3);
        }
    }

    /**
     * The value passes through String.valueOf, so a null obj appears as the text null; entries
     * keep insertion order and duplicates are kept.
     */
    public final void addEntry(Object obj, String str) {
        String entry = TextJoiner.join(str, "=", String.valueOf(obj));
        ((List) this.payload).add(entry);
    }

    /**
     * target is read as the Boolean flag; forceCopy is set on the builder before its contents
     * array and size are handed to the immutable list.
     */
    public final SourcePolicy buildSourcePolicy() {
        if (this.target == null) {
            throw new NullPointerException("Must call internal() or external() when building a SourcePolicy.");
        }
        Object policyDefault = SourcePolicy.DEFAULT;
        boolean booleanValue = ((Boolean) this.target).booleanValue();
        ArrayUtils builder = (ObjectListBuilder) this.payload;
        builder.forceCopy = true;
        Object[] contents = builder.contents;
        ImmutableObjectList list = ImmutableObjectLists.asImmutableList(builder.size, contents);
        return new SourcePolicy(booleanValue, list);
    }

    /**
     * The handler validates the key before a primitive of the stored class is requested, so an
     * invalid key throws before any primitive is built.
     */
    public final Object getPrimitive(nan_2 key) throws GeneralSecurityException {
        if (Void.class.equals((Class) this.target)) {
            throw new GeneralSecurityException("Cannot create a primitive for Void");
        }
        ((KeyTypeHandler) this.payload).validateKey(key);
        return ((KeyTypeHandler) this.payload).getPrimitive(key, (Class) this.target);
    }

    public final void throwUnsupported() {
        ((ChatSearchScopeUpdate) ((androidx.appcompat.widget.ncv_2) this.target).nwi).getClass();
        throw null;
    }

    /**
     * getIdentifier returns 0 when no string of that name exists in the stored package, and that
     * case maps to null rather than an exception.
     */
    public final String getStringByName(String name) {
        String packageName = (String) this.target;
        Resources res = (Resources) this.payload;
        int identifier = res.getIdentifier(name, "string", packageName);
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.payload).getString(identifier);
    }

    @Override
    public final void onComplete(PendingTask task) {
        ((PendingTaskRegistry) target).pendingSources.remove((TaskSource) this.payload);
    }

    /**
     * Only a successful task whose result Bundle has the google.messenger key resends the stored
     * bundle through the collection, chained with MessengerContinuation on InlineExecutor; failed
     * tasks, null results and other results are returned unchanged.
     */
    @Override
    public final Object then(PendingTask task) {
        BaseImmutableCollection collection = (BaseImmutableCollection) this.payload;
        Bundle bundle = (Bundle) this.target;
        collection.getClass();
        if (task.isSuccessful()) {
            BaseBundle result = (Bundle) task.getResult();
            if (result != null && result.containsKey("google.messenger")) {
                task = collection.send(bundle).continueWithTask(InlineExecutor.INSTANCE, MessengerContinuation.INSTANCE);
            }
        }
        return task;
    }

    @Override
    public final String toString() {
        // Only type 6 gets the custom form; for example a target of class Foo with entries a=1 and
        // b=2 prints Foo{a=1, b=2}.
        if (this.type != 6) {
            return super.toString();
        }
        StringBuilder sb2 = new StringBuilder(100);
        sb2.append(this.target.getClass().getSimpleName());
        sb2.append('{');
        int size = ((List) this.payload).size();
        for (int i = 0; i < size; i++) {
            sb2.append((String) ((List) this.payload).get(i));
            if (i < size - 1) {
                sb2.append(", ");
            }
        }
        sb2.append('}');
        return sb2.toString();
    }
}
