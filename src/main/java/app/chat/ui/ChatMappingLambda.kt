/*
 * Adapts one untyped argument for the prefix function, with type choosing how the argument is cast
 * and converted before it is passed on. Types 0 to 9 call prefix only for its effect and end by
 * returning Unit. Types 10, 11 and any higher value return what prefix produces. A wrong argument
 * type for the chosen case fails with ClassCastException, except in case 10, where runCatching
 * turns a failure inside its block into null.
 */
package app.chat.ui

import android.net.Uri
import androidx.compose.ui.unit.IntSize
import com.garvira.zone.app.device.AndroidBuildMirror
import com.garvira.zone.app.device.ComponentScope
import com.garvira.zone.app.device.ComponentScopeImpl
import com.garvira.zone.app.device.MappingSource
import com.garvira.zone.app.device.MappingTarget
import com.garvira.zone.app.device.ScopedInstanceFactory
import com.garvira.zone.app.domain.model.GroupMember
import com.garvira.zone.app.domain.model.Moment
import app.moments.friends.MediaType2
import app.moments.friends.PublishMedia
import kotlin.collections.listOf

/**
 * Single-argument adapters that forward to [prefix], selected by [type].
 */
class ChatMappingLambda(
    val prefix: (Any?) -> Any?,
    val type: Int,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        when (type) {
            0 -> prefix((p0 as IntSize).height)
            // Types 1 and 2 accept any Number, so an Int 5 becomes 5L and a Double 2.7 is
            // truncated to 2L.
            1, 2 -> prefix((p0 as Number).toLong())
            3 -> (prefix as (Any?) -> Unit)(((p0 as GroupMember).userId))
            4 -> (prefix as (Any?) -> Unit)(((p0 as Moment).id))
            // At most the first 1000 characters are passed on: a 1500-character string is cut to
            // 1000, and shorter text is unchanged.
            5 -> prefix((p0 as String).take(1000))
            6 -> emitMediaUri((p0 as Uri))
            7 -> emitMediaUri((p0 as Uri))
            8 -> emitMediaUri((p0 as Uri))
            9 -> emitMediaUri((p0 as Uri))
            10 -> {
                val error = p0 as Throwable
                // Keep the copy only when it carries the original message; any failure yields null.
                return runCatching {
                    val copy = prefix(error) as Throwable
                    // A copy whose message is "x" is kept for an error with message "x". A copy is
                    // also kept when its message equals the error's full toString text, such as
                    // "java.io.IOException: x".
                    if (error.message != copy.message && copy.message != error.toString()) null else copy
                }.getOrNull()
            }
            11 -> {
                val scope = p0 as ComponentScope
                val registry = (scope as ComponentScopeImpl).registry
                val name = AndroidBuildMirror::class.java.name
                // The instance is fetched from the scope's registry under AndroidBuildMirror's
                // class name, with a factory bound to this scope. The result of prefix must be a
                // Boolean.
                return prefix(registry.nwy(name, ScopedInstanceFactory(scope, 0)) as AndroidBuildMirror) as Boolean
            }
            else -> return prefix(p0 as MappingSource) as MappingTarget
        }
        // Only the cases that did not return reach this line.
        return Unit
    }

    /**
     * Types 6 and 8 wrap the Uri as an IMAGE, and 7 and 9 as a VIDEO. Each call passes prefix a
     * one-item list.
     */
    fun emitMediaUri(uri: Uri) {
        when (type) {
            6 -> prefix(listOf(PublishMedia(uri, MediaType2.IMAGE)))
            7 -> prefix(listOf(PublishMedia(uri, MediaType2.VIDEO)))
            8 -> prefix(listOf(PublishMedia(uri, MediaType2.IMAGE)))
            else -> prefix(listOf(PublishMedia(uri, MediaType2.VIDEO)))
        }
    }
}
