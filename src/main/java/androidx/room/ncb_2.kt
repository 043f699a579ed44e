/*
 * Gathers unrelated helpers behind one class, with a companion of static utilities. The instance
 * methods rewrite component lists, build JCA objects chosen by the constructor's type, and pass
 * byte arrays through unchanged. The static helpers draw lines, read system and process memory,
 * cache a database wrapper on a holder object, and wrap owners. None of the methods shares state
 * except through the arguments passed in.
 */
package androidx.room

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Path
import androidx.appcompat.app.nft_2
import components.ComponentContainer
import components.ComponentInfo
import components.ComponentsProvider
import crypto.CryptoInstanceFactory
import db.CachedDatabase
import app.heap.LeakingStatus
import app.leak.JavaLeak
import app.leak.LeakInfoSource
import app.leak.ReferencePath
import owners.Owner
import owners.OwnerWrapper
import apm.ContextInfoTask
import transform.Transformer
import java.security.KeyFactory
import java.security.Provider
import java.security.Signature
import javax.crypto.Cipher
import javax.crypto.Mac
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Multi-purpose helper: rewrites components, creates crypto instances selected by [type] and
 * serializes leak and memory diagnostics.
 */
class ncb_2(val type: Int) : ComponentsProvider, LeakInfoSource,
    Transformer<ByteArray, ByteArray>, CryptoInstanceFactory {

    /**
     * The tag argument is dropped; only type is kept.
     */
    constructor(type: Int, tag: Any?) : this(type)

    /**
     * Output keeps the input's order and size; each element is either the original or a copy. A
     * null container or a null element throws NullPointerException through the !! operators.
     */
    override fun rewriteComponents(components: ComponentContainer?): List<ComponentInfo?> {
        val rewrittenComponents: MutableList<ComponentInfo?> = ArrayList()
        for (component in components!!.components) {
            val name = component!!.name
            @Suppress("NAME_SHADOWING") var component = component
            if (name != null) {
                // Only named components are rebuilt, with their other fields copied and a
                // ContextInfoTask built from the name and the original component in the sixth
                // slot. Components with a null name are added unchanged.
                component = ComponentInfo(
                    name,
                    component.version,
                    component.priority,
                    component.enabled,
                    component.scope,
                    ContextInfoTask(0, name, component),
                    component.extras
                )
            }
            rewrittenComponents.add(component)
        }
        return rewrittenComponents
    }

    override fun createCryptoInstance(algorithm: String?, provider: Provider?): Any {
        // Type 23 gives a Cipher, 24 a KeyFactory, 25 a Mac, and any other value a Signature. A
        // null provider falls back to the default provider lookup. An unknown algorithm makes
        // getInstance throw instead of returning.
        return when (type) {
            23 -> {
                provider?.let { Cipher.getInstance(algorithm, it) } ?: Cipher.getInstance(algorithm)
            }

            24 -> {
                provider?.let { KeyFactory.getInstance(algorithm, it) }
                    ?: KeyFactory.getInstance(algorithm)
            }

            25 -> {
                provider?.let { Mac.getInstance(algorithm, it) } ?: Mac.getInstance(algorithm)
            }

            else -> {
                provider?.let { Signature.getInstance(algorithm, it) }
                    ?: Signature.getInstance(algorithm)
            }
        }
    }

    override fun apply(input: ByteArray?): ByteArray? {
        // Identity transform: the same array reference, or null, is returned.
        return input
    }

    companion object {
        @JvmStatic
        fun createLinePath(x1: Float, y1: Float, x2: Float, y2: Float): Path {
            // Builds a path with one straight segment from (x1, y1) to (x2, y2).
            val path = Path()
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            return path
        }

        /**
         * Reads /proc/meminfo and returns the total memory and the used memory (total minus free,
         * buffers and cached).
         */
        @JvmStatic
        fun readMemInfo(): LongArray {
            val MEM_INFO_FIELDS = arrayOf(
                "MemTotal:",
                "MemFree:",
                "Buffers:",
                "Cached:"
            )
            val OFFSETS = longArrayOf(30, -30, 0, 0)
            val memInfoValue = LongArray(MEM_INFO_FIELDS.size)

            try {
                val processClass = Class.forName("android.os.Process")
                val method = processClass
                    .getMethod(
                        "readProcLines", String::class.java, Array<String>::class.java,
                        LongArray::class.java
                    )
                if (method != null) {
                    // The reflected call writes the value parsed for each matched field into
                    // OFFSETS. Those values are then copied out.
                    method.invoke(
                        null,
                        "/proc/meminfo",
                        MEM_INFO_FIELDS,
                        OFFSETS
                    )

                    for (i in 0..3) {
                        memInfoValue[i] = OFFSETS[i]
                    }
                }
            } catch (e: Exception) {
                // On failure memInfoValue stays all zeros, so the result is [0, 0].
                e.printStackTrace()
            }

            val total = memInfoValue[0]
            // Example: total 4000000, free 1000000, buffers 100000 and cached 900000 give
            // [4000000, 2000000].
            return longArrayOf(total, total - (memInfoValue[1] + memInfoValue[2] + memInfoValue[3]))
        }

        @JvmStatic
        fun getOrCreateCachedDb(
            refHolder: nft_2,
            sqLiteDatabase: SQLiteDatabase
        ): CachedDatabase? {
            // The cast throws ClassCastException if the holder stores some other type.
            var cachedDatabase: CachedDatabase? = refHolder.cachedDatabase as CachedDatabase?
            if (cachedDatabase != null && cachedDatabase.database == sqLiteDatabase) {
                return cachedDatabase
            }
            cachedDatabase = CachedDatabase(sqLiteDatabase)
            refHolder.cachedDatabase = cachedDatabase
            return cachedDatabase
        }

        /** Reads the PSS values of the given process; the values are not used further. */
        @JvmStatic
        fun logProcessMemory(context: Application, processId: Int) {
            // Negative ids return at once without querying ActivityManager.
            if (processId < 0) {
                return
            }
            try {
                val activityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val pids = intArrayOf(processId)
                // Only the first entry is read, because exactly one pid is requested.
                val info = activityManager.getProcessMemoryInfo(pids)[0]
                info.dalvikPss
                info.totalPss
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        @JvmStatic
        fun wrapOwner(owner: Owner): OwnerWrapper {
            return OwnerWrapper(owner)
        }

    }
}
