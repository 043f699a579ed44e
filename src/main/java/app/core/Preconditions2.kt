/*
 * Guava-style argument and index checks, a lenient `%s` formatter, map equality and string
 * helpers, multimap serialization, and two Compose screens. The check methods share one message
 * path: the index checks build text through badPositionIndex or directly through lenientFormat,
 * then throw. RegisterScreen collects AuthViewModel state and passes it, with remembered
 * callbacks, to BrandRegisterContent and an optional captcha dialog. ProfileScreen does the same
 * for ProfileViewModel and brandProfileContent. The non-UI helpers hold no state and can be called
 * in any order.
 */
package app.core

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.auth.AuthActionHandler
import app.auth.AuthDispatchLambda
import app.auth.AuthInputCallback
import app.auth.CaptchaDialog
import app.auth.RegisterSubmitHandler
import app.auth.brand.BrandRegisterContent
import app.guard.UiUtils
import app.navigation.LegalLinkLambda
import com.garvira.zone.app.presentation.auth.AuthViewModel
import com.garvira.zone.app.presentation.profile.ProfileViewModel
import profile.brand.brandProfileContent
import java.io.ObjectOutputStream
import java.util.logging.Level
import java.util.logging.Logger

object Preconditions2 {

    @JvmStatic
    fun checkEntryNotNull(key: Any?, value: Any?) {
        // The key is checked first, so an entry with both parts null is reported as a null key.
        if (key == null) {
            val v = value.toString()
            val alloc = StringBuilder(v.length + 24)
            alloc.append("null key in entry: null=").append(v)
            throw NullPointerException(alloc.toString())
        }
        if (value == null) {
            val k = key.toString()
            val alloc = StringBuilder(k.length + 26)
            alloc.append("null value in entry: ").append(k).append("=null")
            throw NullPointerException(alloc.toString())
        }
    }

    @JvmStatic
    @Throws(java.io.IOException::class)
    fun writeMultimap(multimap: com.google.common.collect.Multimap<*, *>, stream: java.io.ObjectOutputStream) {
        // The stream holds the distinct-key count, then for each key the key, its value count and
        // its values. A reader must consume them in that order. An empty multimap writes only 0.
        stream.writeInt(multimap.asMap().size)
        for (entry in multimap.asMap().entries) {
            stream.writeObject(entry.key)
            val col = entry.value as Collection<*>
            stream.writeInt(col.size)
            val it = col.iterator()
            while (it.hasNext()) {
                val obj = it.next()
                stream.writeObject(obj)
            }
        }
    }

    @JvmStatic
    @Composable
    fun RegisterScreen(
        model: AuthViewModel = hiltViewModel(),
        onRegisterSuccess: () -> Unit,
        onNavigateToLogin: () -> Unit,
        onNavigateBack: () -> Unit = {}
    ) {
        val state by model.state.collectAsState()
        val context = LocalContext.current
        val snackbarHostState = remember { SnackbarHostState() }
        // rememberSaveable keeps the checkbox state across configuration changes, unlike the plain
        // remember used for the snackbar host.
        val termsAccepted = rememberSaveable { mutableStateOf(false) }
        // Each callback is remembered against context or model, so BrandRegisterContent receives
        // the same lambda instance across recompositions.
        val onTermsClick: () -> Unit = remember(context) { { LegalLinkLambda(context, 6)(); Unit } }
        UiUtils.KeepKeyboardFromLiftingBottomContent()
        // The state is reset before navigating, so a stale loginSuccess cannot fire again when
        // this screen re-enters composition.
        androidx.compose.runtime.LaunchedEffect(state.loginSuccess) { if (state.loginSuccess == true) { model.resetState(); onRegisterSuccess() } }
        // showSnackbar suspends until the snackbar is dismissed, and only then is the error
        // cleared. A new error value restarts this effect.
        androidx.compose.runtime.LaunchedEffect(state.error) { state.error?.let { err -> snackbarHostState.showSnackbar(err); model.clearError() } }
        BrandRegisterContent(
            state,
            snackbarHostState,
            termsAccepted.value,
            { termsAccepted.value = it },
            true,
            onTermsClick,
            remember(model) { AuthInputCallback(3, model) },
            false,
            "system",
            remember(model) { AuthActionHandler(4, model) },
            remember(model) { RegisterSubmitHandler(model) },
            onNavigateToLogin,
            onNavigateBack,
            remember(context) { { LegalLinkLambda(context, 4)(); Unit } },
            remember(context) { { LegalLinkLambda(context, 5)(); Unit } }
        )

        // The dialog is composed only while the flag is set and a captcha id is present.
        if (state.showCaptchaDialog && state.captchaId != null) {
            CaptchaDialog(
                captchaId = state.captchaId!!,
                captchaImage = state.captchaImage ?: "",
                isLoading = state.isCaptchaLoading,
                onSubmit = remember(model) { AuthActionHandler(3, model) },
                onRefresh = remember(model) { AuthDispatchLambda(model, 5) },
                onDismiss = remember(model) { AuthDispatchLambda(model, 6) }
            )
        }
    }

    @JvmStatic
    fun mapEquals(map: Map<*, *>, other: Any?): Boolean {
        // Identity short-circuits. Otherwise entry sets are compared, so maps of different
        // implementations with equal mappings are equal.
        if (map === other) {
            return true
        }
        if (other is Map<*, *>) {
            return map.entries == other.entries
        }
        return false
    }

    @JvmStatic
    @Composable
    fun ProfileScreen(
        onNavigateToSettings: () -> Unit,
        onNavigateToEdit: () -> Unit = {},
        onNavigateToSecurity: () -> Unit = onNavigateToEdit,
        onNavigateToNotifications: () -> Unit = onNavigateToSecurity,
        onNavigateToHelp: () -> Unit = {},
        onNavigateToAbout: () -> Unit = {},
        onNavigateToLegal: () -> Unit = {},
        onNavigateToContact: () -> Unit = {},
        onLogout: () -> Unit,
        model: ProfileViewModel = hiltViewModel()
    ) {
        val uiState by model.state.collectAsState()
        // The pairing by argument name decides which destination each entry in brandProfileContent
        // opens.
        brandProfileContent(
            user = uiState.currentUser,
            onNavigateToSettings = onNavigateToSettings,
            onNavigateToProfile = onNavigateToEdit,
            onNavigateToQrCode = onNavigateToSecurity,
            onNavigateToExtra = onNavigateToNotifications,
            onNavigateToFavorites = onNavigateToHelp,
            onNavigateToExtra2 = onNavigateToAbout,
            onNavigateToFeedback = onNavigateToLegal,
            onNavigateToAbout = onNavigateToContact,
        )
    }

    @JvmStatic
    fun checkElementIndex(index: Int, size: Int) {
        // Elements use the half-open range 0 until size. For example, index 5 with size 3 yields
        // "index (5) must be less than size (3)".
        if (index >= 0 && index < size) {
            return
        }
        val message: String
        if (index >= 0) {
            // A negative size is reported only when the index is non-negative. A negative index
            // takes the other branch first.
            if (size < 0) {
                throw IllegalArgumentException("negative size: $size")
            }
            message = lenientFormat("%s (%s) must be less than size (%s)", "index", index, size)
        } else {
            message = lenientFormat("%s (%s) must not be negative", "index", index)
        }
        throw java.lang.IndexOutOfBoundsException(message)
    }

    @JvmStatic
    fun badPositionIndex(index: Int, size: Int, desc: String?): kotlin.String {
        if (index < 0) {
            return lenientFormat("%s (%s) must not be negative", desc, index)
        }
        if (size < 0) {
            throw IllegalArgumentException("negative size: $size")
        }
        return lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size)
    }

    /**
     * Substitutes each `%s` in [template] with the string form of the next argument; surplus
     * arguments are appended in square brackets. Arguments whose toString() throws are replaced
     * by a placeholder instead of failing.
     */
    @JvmStatic
    fun lenientFormat(template: String, vararg args: Any?): String {
        @Suppress("UNCHECKED_CAST")
        val values = args as Array<Any?>
        for (i in values.indices) {
            val arg = values[i]
            values[i] = if (arg == null) {
                "null"
            } else {
                try {
                    arg.toString()
                } catch (e: Exception) {
                    val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                    Logger.getLogger("com.google.common.base.Strings")
                        .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for $objectToString", e)
                    "<" + objectToString + " threw " + e.javaClass.name + ">"
                }
            }
        }
        // The builder reserves 16 characters per argument on top of the template as a growth
        // estimate.
        val builder = StringBuilder(template.length + 16 * values.size)
        var arg = 0
        var start = 0
        // The loop stops when the arguments or the placeholders run out. Unused `%s` markers stay
        // literal. For example, ("a %s", 1, 2, 3) produces "a 1 [2, 3]".
        while (arg < values.size) {
            val placeholderStart = template.indexOf("%s", start)
            if (placeholderStart == -1) {
                break
            }
            builder.append(template, start, placeholderStart)
            builder.append(values[arg])
            start = placeholderStart + 2
            arg++
        }
        // The template tail after the last substituted placeholder is always appended.
        builder.append(template, start, template.length)
        if (arg < values.size) {
            builder.append(" [")
            builder.append(values[arg])
            for (i in arg + 1 until values.size) {
                builder.append(", ")
                builder.append(values[i])
            }
            builder.append(']')
        }
        return builder.toString()
    }

    @JvmStatic
    fun hashLong(value: Long): Int {
        // Folds the high 32 bits into the low 32. For example, 0x1_0000_0001 gives 1 xor 1 = 0.
        return (value xor (value ushr 32)).toInt()
    }

    @JvmStatic
    fun checkPositionIndex(index: Int, size: Int) {
        // The inclusive range lets index equal size, which is valid as an end position.
        if (index !in 0..size) throw java.lang.IndexOutOfBoundsException(badPositionIndex(index, size, "index"))
    }

    @JvmStatic
    fun checkPositionIndexes(start: Int, end: Int, size: Int) {
        // Fails when start exceeds end, start is negative, or end exceeds size.
        if (start !in 0..end || end > size) {
            throw java.lang.IndexOutOfBoundsException(
                if (start !in 0..size) {
                    badPositionIndex(start, size, "start index")
                } else if (end !in 0..size) {
                    badPositionIndex(end, size, "end index")
                } else {
                    lenientFormat("end index (%s) must not be less than start index (%s)", end, start)
                }
            )
        }
    }

    @JvmStatic
    fun mapToString(map: Map<*, *>): String {
        val size = map.size
        checkNonNegative(size, "size")
        // The estimate is computed in Long and capped at 2^30, so size * 8 cannot overflow Int.
        // {a=1, b=2} prints as "{a=1, b=2}".
        val sb = StringBuilder(Math.min(size * 8L, 1073741824L).toInt())
        sb.append('{')
        var first = true
        for ((k, v) in map) {
            if (!first) sb.append(", ")
            sb.append(k)
            sb.append('=')
            sb.append(v)
            first = false
        }
        return sb.append('}').toString()
    }

    @JvmStatic
    fun checkNonNegative(value: Int, label: String) {
        if (value < 0) {
            // require(false) always throws IllegalArgumentException here. The message lambda is
            // evaluated only on this failing path.
            require(false, {
                "$label cannot be negative but was: $value"
            })
        }
    }

}
