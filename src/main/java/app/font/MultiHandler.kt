/*
 * Wraps one untyped target object and exposes it through many callback interfaces, so each method
 * casts target to the type it needs and works only on a handler built around that type. The font
 * helpers share one path: selectBestMatch scores candidates by weight and italic, then the chosen
 * source is opened, copied to a temp file and turned into a Typeface. createFromFontFamily also
 * caches the typeface and records the family under its native handle in a map held as target. The
 * other methods forward menu, telemetry, crypto, heap-size and capture-session events to the
 * target.
 */
package app.font

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Parcel
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.nfe
import androidx.appcompat.app.nft_2
import androidx.appcompat.app.nhp_2
import androidx.appcompat.widget.nmy_2
import androidx.appcompat.widget.nzk_2
import androidx.core.view.ngy_2
import androidx.recyclerview.widget.nxl_2

import app.camera.CaptureSession
import app.camera.MeetingData
import app.camera.SessionState
import app.camera.TaskDispatcher
import app.core.EventLogger
import app.core.ModuleBootstrap
import app.core.TypefaceFileUtils
import app.di2.AppComponent
import app.di2.BaseApplication
import app.guard.ConnectionReportCallback
import app.guard.GuardListener
import app.heap.ArrayObject
import app.heap.ChatTimeline
import app.heap.HeapObject
import app.heap.HprofObjectGraph
import app.heap.PrimitiveArrayObject
import app.heap.PrimitiveObject
import app.lifecycle.DispatcherRegistry
import app.lifecycle.FragmentHost
import app.lifecycle.Task
import app.lifecycle.VoidAction
import app.ui.events.ValuePairListener

import binder.TelemetryChannel
import binder.TelemetryCodec

import callbacks.FailureCallback

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.ncd_2

import components.ComponentFactory
import components.ComponentUtils
import components.Lifecycle

import crypto.CryptoInstanceFactory
import crypto.InstanceProvider
import crypto.MacRegistry

import dagger.hilt.android.internal.managers.ComponentSupplier
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.Preconditions

import fontfamily.FontEntry
import fontfamily.FontFamily2

import heap.dump.ArrayTypes

import java.io.IOException
import java.io.InputStream
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import menu.MenuPanel
import menu.MenuPanelCallback
import menu.PresenterCallback
import menu.SubMenuPanel

import remote.TelemetrySender

import services.FriendActionLambda
import services.ServiceHandle

import task.FontSource

import com.google.android.gms.tasks.TaskCompletionSource

import telemetry.TelemetryProxy
import telemetry.TelemetryStub

import typeface.FontCache
import typeface.FontLookup

import values.ValueSink

import views.ViewListener

/**
 * Every override reads target and casts it, so calling a method whose expected type differs from
 * what the handler wraps fails at the cast instead of doing nothing.
 */
class MultiHandler : MenuPanelCallback, PresenterCallback, nmy_2, TelemetrySender, ngy_2, FailureCallback,
    ConnectionReportCallback, InstanceProvider, ComponentSupplier, ValueSink, Task, nxl_2, ValuePairListener,
    ViewListener {
    /**
     * This is the one piece of state every method shares; it is public so outside code can replace
     * it after construction.
     */
    @JvmField
    var target: Any? = null

    /**
     * Stores the given object unchanged, whatever its type.
     */
    constructor(target: Any?) {
        this.target = target
    }

    // The kind selects which object this handler wraps.
    constructor(kind: Int) {
        // For example, kind 10 yields an empty ConcurrentHashMap that createFromFontFamily fills,
        // kind 8 yields the ComponentFactory read by callback, kind 20 leaves target null, and any
        // unlisted kind yields an empty HashSet.
        when (kind) {
            6 -> target = FriendActionLambda.instance.get(ServiceHandle::class.java) as ServiceHandle
            8 -> target = ComponentFactory.create()
            10 -> target = ConcurrentHashMap<Any, Any>()
            18 -> target = ""
            20 -> {
                // no target
            }
            27 -> {
                target = null
                // Target stays null unless the registry returns a FragmentHost; a result of any
                // other type is dropped.
                val dispatcher = DispatcherRegistry.lookup("IMAGE_STAGE_DISPATCHER")
                if (dispatcher is FragmentHost) {
                    target = dispatcher
                }
            }
            // The nested handler wraps this handler, so its target is the outer instance.
            28 -> target = MultiHandler(this)
            else -> target = HashSet<Any>()
        }
    }

    /**
     * Leaves target null, so every method that casts target to a non-null type fails until target
     * is set.
     */
    constructor()

    companion object {
        @JvmField
        @Volatile
        var instance: MultiHandler? = null

        private const val DEFAULT_WEIGHT: Int = 400

        @JvmStatic
        fun create(lifecycle: Lifecycle): MultiHandler {
            // The TaskDispatcher gets both the kind-8 handler and the lifecycle, and it is
            // registered before the handler is returned.
            val handler = MultiHandler(8)
            lifecycle.addListener(TaskDispatcher(1, handler, lifecycle))
            return handler
        }

        // Picks the entry closest to the requested weight (bit 1: bold) and italic flag (bit 2).
        @JvmStatic
        fun selectBestMatch(os: Array<*>, i: Int, extractor: FontCache): Any? {
            // Score is 2×weight distance plus 1 for an italic mismatch, so weight always wins and
            // italic only breaks ties. Style 3 asks for 700 italic: (400, italic) scores 600 and
            // (700, upright) scores 1, so the upright 700 is chosen.
            val i2: Int = if ((i and 1) == 0) DEFAULT_WEIGHT else 700
            val getFlags3: Boolean = (i and 2) != 0
            var getFlags4: Any? = null
            var i3 = Integer.MAX_VALUE
            for (candidate in os) {
                val weightDiff = Math.abs(extractor.getWeight(candidate) - i2)
                val z2 = if (extractor.isItalic(candidate) == getFlags3) 0 else 1
                val i = weightDiff * 2 + z2
                // The first candidate is always taken and later ones replace it only on a strictly
                // lower score, so ties keep the earlier entry; an empty array returns null.
                if (getFlags4 == null || i3 > i) {
                    getFlags4 = candidate
                    i3 = i
                }
            }
            return getFlags4
        }
    }

    override fun onSuccess(value: Any?) {
        val result = value as Void?
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        // When ngj is 0 the client's nwy is called and the listener is skipped; otherwise the
        // result goes to the GuardListener held by nie, if there is one.
        if (result.ngj == 0) {
            val gmsClient = target as ncd_2
            gmsClient.nwy(null, gmsClient.nxv)
            return
        }
        val listener = (target as ncd_2).nie
        if (listener != null) (listener.target as GuardListener).onConnectionFailed(
            result
        )
    }

    override fun onMenuItemClick(menu: MenuPanel?, item: MenuItem?): Boolean {
        return false
    }

    override fun onValuesChanged(p0: String?, p1: String?) {
        return
    }

    override fun sendTelemetryData(client: ncd_2?, tdata: Any?) {
        val telemetryClient: ncd_2 = client as TelemetryStub
        val telemetryResultCallback = tdata as TaskCompletionSource<*>
        val telemetryServiceProxy: TelemetryChannel = telemetryClient.njf() as TelemetryProxy
        val telemetryData = target as TelemetryData
        // The interface token is written first, then the telemetry data, matching the order the
        // proxy's descriptor expects.
        val parcel: Parcel = Parcel.obtain()
        parcel.writeInterfaceToken(telemetryServiceProxy.descriptor)
        TelemetryCodec.writeParcelable(parcel, telemetryData)
        try {
            telemetryServiceProxy.remote.transact(1, parcel, null, 1)
        } finally {
            // The parcel is recycled even if transact throws; in that case setResult is never
            // reached and the completion source stays unset.
            parcel.recycle()
        }
        telemetryResultCallback.setResult(null)
    }

    val callback: nft_2
        get() {
            // A new wrapper is built on every read, and target must be a ComponentFactory.
            return nft_2(ComponentUtils.wrap(target as ComponentFactory), 11)
        }

    override fun get(): Any {
        val builder = nfe()
        // The module wraps the application held as target and is checked before AppComponent is
        // built from it.
        builder.ngj = Preconditions.checkNotNull(ApplicationContextModule(target as BaseApplication))
        Preconditions.checkBuilderRequirement(builder.ngj, ApplicationContextModule::class.java)
        return AppComponent(builder.ngj as ApplicationContextModule)
    }

    @Throws(GeneralSecurityException::class)
    override fun getInstance(str: String?): Any? {
        val providerNames = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val registry = MacRegistry.DEFAULT
        val arrayList = ArrayList<Provider>()
        // Providers are looked up in the fixed order of providerNames, and any that are not
        // installed are skipped.
        for (i in 0..2) {
            val provider = Security.getProvider(providerNames[i])
            if (provider != null) {
                arrayList.add(provider)
            }
        }
        var firstError: Exception? = null
        // The first provider whose factory succeeds wins; only the first exception is kept as the
        // cause, and with no providers the cause is null.
        for (provider in arrayList) {
            try {
                return (target as CryptoInstanceFactory).getInstance(str, provider)
            } catch (e: Exception) {
                if (firstError == null) {
                    firstError = e
                }
            }
        }
        throw GeneralSecurityException("No good Provider found.", firstError)
    }

    fun makeTitleFlags(i: Int, fonts: Array<FontSource>): FontSource? {
        // Uses an nft_2 built on this handler as the weight and italic extractor for the shared
        // scoring.
        return selectBestMatch(fonts, i, nft_2(this, 13)) as FontSource?
    }

    fun createFromFontInfo(context: Context, fonts: Array<FontSource>, style: Int): Typeface? {
        var stream: InputStream? = null
        // An empty array returns null before any selection or stream is opened.
        if (fonts.size < 1) return null
        val font = makeTitleFlags(style, fonts)
        try {
            // An IOException from opening or reading gives null, and the finally closes the stream
            // on every path.
            stream = context.contentResolver.openInputStream(font!!.uri)
            return createFromStream(context, stream)
        } catch (e: IOException) {
            return null
        } finally {
            TypefaceFileUtils.closeQuietly(stream)
        }
    }

    fun createFromStream(context: Context, stream: InputStream?): Typeface? {
        // Returns null when no temp file can be had; the file is deleted in finally, after
        // Typeface.createFromFile has read it.
        val file = TypefaceFileUtils.getTempFile(context) ?: return null
        try {
            return if (TypefaceFileUtils.copyStreamToFile(file, stream)) {
                Typeface.createFromFile(file.path)
            } else {
                null
            }
        } catch (runtime: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    // Registers the family under the typeface's native handle so it can be looked up later.
    @Suppress("UNCHECKED_CAST")
    fun createFromFontFamily(context: Context, family: FontFamily2, resources: Resources, style: Int): Typeface? {
        // The chosen entry is loaded through FontLookup, cached under a key built from the same
        // resources, id, file name and style, and then mapped by native handle.
        val extractor = nfe(this, 11)
        val entry = selectBestMatch(family.entries, style, extractor) as FontEntry? ?: return null
        val resourceId = entry.resourceId
        val fileName = entry.fileName
        val typeface = FontLookup.impl.createFromResources(context, resources, resourceId, fileName, style)
        if (typeface != null) {
            val key = FontLookup.createResourceUid(resources, resourceId, fileName, 0, style)
            FontLookup.typefaceCache.put(key, typeface)
        }
        val nativeInstance: Long
        if (typeface != null) {
            nativeInstance = try {
                // The handle is read by reflection from a non-public field; lookup or access
                // failures are logged and treated as 0.
                val declaredField = Typeface::class.java.getDeclaredField("native_instance")
                declaredField.isAccessible = true
                (declaredField.get(typeface) as Number).toLong()
            } catch (e: NoSuchFieldException) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e)
                0L
            } catch (e: IllegalAccessException) {
                Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e)
                0L
            }
        } else {
            nativeInstance = 0L
        }
        // Only a nonzero handle is stored, target must be the ConcurrentHashMap from kind 10, and
        // a repeated handle replaces the earlier family.
        if (nativeInstance != 0L) {
            (target as ConcurrentHashMap<Any, Any>).put(nativeInstance, family)
        }
        return typeface
    }

    // Shallow size of a heap object; strings include their backing array.
    fun getSizeOf(j: Long): Int {
        // Target must be the heap graph; each branch sizes one record, and strings and wrapper
        // arrays recurse into referenced objects.
        val value: HeapObject = (target as HprofObjectGraph).findObjectById(j)
        return when (value) {
            is ChatTimeline -> {
                if (value.className() == "java.lang.String") {
                    val field = value.getField("java.lang.String", "value")
                    var valueId: Long? = null
                    if (field != null) {
                        val reference = field.reference
                        if (reference != null) {
                            valueId = reference.toObjectId()
                        }
                    }
                    // A missing value field or a null reference adds 0, so the result is then the
                    // string's own byteSize.
                    value.byteSize() + if (valueId != null) getSizeOf(valueId) else 0
                } else {
                    value.byteSize()
                }
            }
            is ArrayObject -> {
                // A zero id means a null slot. Example: 4 ids with 2 nonzero, 4-byte identifiers
                // and a 16-byte first element give 16×2+16 = 48. Every non-null element is assumed
                // to be as large as the first.
                if (ArrayTypes.wrapperArrayClassNames.contains(value.arrayClassName())) {
                    val elementIds = value.readRecord().elementIds
                    val shallowSize = elementIds.size * (target as HprofObjectGraph).header.identifierByteSize
                    val firstNonNull: Long? = elementIds.firstOrNull { it != 0L }
                    if (firstNonNull != null) {
                        val sizeOfOne: Int = getSizeOf(firstNonNull)
                        sizeOfOne * elementIds.count { it != 0L } + shallowSize
                    } else {
                        shallowSize
                    }
                } else {
                    // Other object arrays and primitive arrays report their record size minus the
                    // graph's array header size.
                    value.indexedObject.recordSize.toInt() - value.graph.objectArrayHeaderSize
                }
            }
            is PrimitiveArrayObject -> value.indexedObject.recordSize.toInt() - value.graph.primitiveArrayHeaderSize
            is PrimitiveObject -> value.recordSize()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun dispatchSelect(menu: MenuPanel): Boolean {
        // A selection on the root menu itself returns false; anything else goes to nbj, with false
        // when nbj is absent.
        if (menu === (target as nzk_2).nwi) return false
        (menu as SubMenuPanel).item
        val nbj = (target as nzk_2).nbj
        return nbj?.dispatchSelect(menu) ?: false
    }

    override fun togglePanel(panel: MenuPanel) {
        // When nat() is true the panel is reported closed; otherwise it is reported opened only if
        // onPreparePanel accepts it.
        if ((target as nhp_2).ncd.ncd.nat())
            (target as nhp_2).nan.onPanelClosed(108, panel)
        else if ((target as nhp_2).nan.onPreparePanel(0, null, panel))
            (target as nhp_2).nan.onMenuOpened(108, panel)
    }

    override fun dispatchPanelClosed(docked: MenuPanel, dock: Boolean) {
        // A submenu closes its whole tree from the root before nbj is told, so nbj sees the menu
        // already closed.
        if (docked is SubMenuPanel)
            docked.rootMenu().close(false)
        val nbj: PresenterCallback? = (target as nzk_2).nbj
        if (nbj != null)
            nbj.dispatchPanelClosed(docked, dock)
    }

    /**
     * Both dismiss and setActive need a ModuleBootstrap target.
     */
    fun dismiss() {
        (target as ModuleBootstrap).onDestroy()
    }

    /**
     * The argument must be a VoidAction, which runs on the calling thread.
     */
    override fun accept(value: Any?) {
        (value as VoidAction).run()
    }

    /**
     * Follows the same temp-file pattern as createFromStream: it copies the resource, builds the
     * typeface and always deletes the file.
     */
    fun createFromResources(context: Context, resources: Resources, i: Int, path: String, style: Int): Typeface? {
        val file = TypefaceFileUtils.getTempFile(context) ?: return null
        return try {
            if (TypefaceFileUtils.copyResourceToFile(file, resources, i))
                Typeface.createFromFile(file.path)
            else null
        } catch (runtime: RuntimeException) {
            null
        } finally {
            file.delete()
        }
    }

    fun setActive(active: Boolean) {
        (target as ModuleBootstrap).setEnabledFlag(active)
    }

    override fun onSessionFailed(error: Throwable) {
        // Everything runs under the session lock, and the opener's MeetingData is stopped first
        // whatever the state.
        synchronized((target as CaptureSession).lock) {
            ((target as CaptureSession).opener.target as MeetingData).stop()
            val state: Int = SessionState.ordinalOf((target as CaptureSession).state)
            // Only states with ordinal 3, 5 or 6 close the session, and a CancellationException
            // never does; the warning is logged only when the logger allows it.
            if ((state == 3 || state == 5 || state == 6) && error !is CancellationException) {
                val message = "Opening session with fail " + SessionState.nameOf((target as CaptureSession).state)
                if (EventLogger.isLoggable(5, "CaptureSession")) {
                    Log.w("CaptureSession", message, error)
                }
                (target as CaptureSession).finishClose()
            }
        }
    }
}
