/*
 * Standalone helpers for an Android app: Cursor column lookup, navigation controller setup, camera
 * rotation arithmetic, a shared main-thread handler, tint filters, gzip compression, ViewModel
 * lookup and future creation. rememberNavController builds and restores its controller through
 * createNavController, so both paths get the same base navigators. mainHandler is the only shared
 * state; it is created lazily once and then reused by every caller. getRelativeImageRotation logs
 * its inputs and result under TAG when debug logging is enabled.
 */
package app.file

import android.content.Context
import android.database.Cursor
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.os.HandlerCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.core.EventLogger
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphNavigator
import androidx.navigation.Navigator
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

private const val TAG = "CameraOrientationUtil"

/**
 * The plain name is tried first, then the backtick-quoted form; if both are missing, the call
 * throws IllegalArgumentException listing the cursor's columns.
 */
fun Cursor.getColumnIndexOrThrow(columnName: String): Int {
  var index: Int = getColumnIndex(columnName)
  if (index < 0) {
    // Fall back to the backtick-quoted column name.
    index = getColumnIndex("`$columnName`")
    if (index < 0) {
      index = -1
    }
  }
  if (index >= 0) return index
  // Column names may not be readable; report "unknown" then.
  val columnList =
      try {
        columnNames.joinToString()
      } catch (e: Exception) {
        "unknown"
      }
  throw IllegalArgumentException(
    "column '$columnName' does not exist. Available columns: " + columnList
  )
}

fun createNavController(context: Context): NavController {
  return NavController(context)
    .apply {
      // NavGraphNavigator receives the provider itself so that it can reach the navigators
      // registered for a graph's destinations.
      navigatorProvider.addNavigator(NavGraphNavigator(navigatorProvider))
      navigatorProvider.addNavigator(ComposeNavigator())
      navigatorProvider.addNavigator(DialogNavigator())
      return@apply
    }
}

/**
 * Maps a Surface rotation constant to degrees; any other value throws.
 */
fun rotationToDegrees(rotation: Int): Int {
  return when (rotation) {
    Surface.ROTATION_0 -> 0
    Surface.ROTATION_90 -> 90
    Surface.ROTATION_180 -> 180
    Surface.ROTATION_270 -> 270
    else -> throw IllegalArgumentException("Unsupported surface rotation: $rotation")
  }
}

/**
 * Double-checked locking: the volatile field lets the fast path read without taking the lock, and
 * the recheck inside the lock keeps two racing threads from creating two handlers.
 */
@Volatile
@JvmField
var cachedMainHandler: Handler? = null
private val lock = Any()

val mainHandler: Handler
  get() {
    if (cachedMainHandler != null) return cachedMainHandler!!
    synchronized(lock) {
      if (cachedMainHandler == null) {
        // Messages from an async handler are not held back by the looper's synchronization
        // barriers.
        cachedMainHandler = HandlerCompat.createAsync(Looper.getMainLooper())
      }
    }
    return cachedMainHandler!!
  }

fun createSrcAtopFilter(color: Int): ColorFilter? {
  val blendMode = BlendModeCompat.SRC_ATOP
  // From Q on, the compat helper builds a blend-mode filter; older releases get the equivalent
  // PorterDuff filter.
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, blendMode)
  } else {
    val mode = PorterDuff.Mode.SRC_ATOP
    if (mode != null) {
      PorterDuffColorFilter(color, mode)
    } else null
  }
}

fun getRelativeImageRotation(
  destRotationDegrees: Int,
  sourceRotationDegrees: Int, isOppositeFacingScreen: Boolean
): Int {
  // Opposite-facing example: source 90 and dest 270 give (90 - 270 + 360) % 360 = 180;
  // same-facing, they give 360 % 360 = 0. Adding 360 keeps the result non-negative for inputs in
  // 0..359.
  val result: Int = if (isOppositeFacingScreen) {
    (sourceRotationDegrees - destRotationDegrees + 360) % 360
  } else {
    (sourceRotationDegrees + destRotationDegrees) % 360
  }
  if (EventLogger.isLoggable(Log.DEBUG, TAG)) {
    Log.d(TAG, String.format(
      "getRelativeImageRotation: destRotationDegrees=%s, sourceRotationDegrees=%s,"
              + " isOppositeFacing=%s, result=%s", destRotationDegrees,
      sourceRotationDegrees, isOppositeFacingScreen, result
    ))
  }
  return result
}

@Composable
fun rememberNavController(vararg navigators: Navigator<out NavDestination>): NavController {
  val context = LocalContext.current
  // The navigators act as keys, so a different set creates a fresh controller; the saver stores
  // the state in a Bundle and, on restore, rebuilds a controller with the base navigators before
  // applying it.
  val navController = rememberSaveable(
    *navigators,
    saver = Saver<NavController, Bundle>(
      save = { it.saveState() },
      restore = { createNavController(context).apply { restoreState(it) } }
    ),
  ) {
    createNavController(context)
  }
  // This runs on every composition, after creation or restore, so the passed navigators are
  // registered whichever path built the controller.
  navigators.forEach { navigator ->
    navController.navigatorProvider.addNavigator(navigator)
  }
  return navController
}

fun compressGzip(input: ByteArray?): ByteArray? {
  // Null and empty input are returned unchanged instead of being compressed.
  if (input == null || input.isEmpty()) return input

  var os: GZIPOutputStream? = null
  var bos: ByteArrayOutputStream? = null

  try {
    bos = ByteArrayOutputStream()
    // The input length is used as the gzip stream's buffer size.
    os = GZIPOutputStream(bos, input.size)
    os.write(input)
    // finish writes the gzip trailer, so toByteArray holds a complete stream; any exception is
    // printed and the function returns null.
    os.finish()
    return bos.toByteArray()

  } catch (e: Exception) {
    e.printStackTrace()

  } finally {
    // Each stream is closed in its own try, so a failure closing one does not skip the other.
    try {
      os?.close()
    } catch (e: IOException) {
      e.printStackTrace()
    }

    try {
      bos?.close()
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }
  return null
}

@Composable
fun <T : ViewModel> getViewModel(
  clazz: Class<T>,
  viewModelStoreOwner: ViewModelStoreOwner,
  fact: ViewModelProvider.Factory?,
  creationExtras: CreationExtras
): T {
  fun ViewModelStoreOwner.getDefaultFactory(): ViewModelProvider.Factory {
    return if (this is HasDefaultViewModelProviderFactory) {
      defaultViewModelProviderFactory
    } else {
      ViewModelProvider.NewInstanceFactory.instance
    }
  }

  // An explicit factory wins and uses the given extras; otherwise an owner with a default factory
  // supplies it; any other owner gets NewInstanceFactory with empty extras, which needs a public
  // no-argument constructor.
  val vm =
    when {
      fact != null ->
        ViewModelProvider(viewModelStoreOwner.viewModelStore, fact, creationExtras)
      viewModelStoreOwner is HasDefaultViewModelProviderFactory ->
        ViewModelProvider(
          viewModelStoreOwner.viewModelStore,
          viewModelStoreOwner.defaultViewModelProviderFactory,
          creationExtras
        )
      else -> {
        // Without a factory the owner's own defaults are used, not the given extras.
        val store = viewModelStoreOwner.viewModelStore
        val defaultFactory = viewModelStoreOwner.getDefaultFactory()
        val defaultExtras =
          if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
            viewModelStoreOwner.defaultViewModelCreationExtras
          } else {
            CreationExtras.Empty
          }
        ViewModelProvider(store, defaultFactory, defaultExtras)
      }
    }
  // get returns the instance already stored under the default key for clazz and creates one with
  // the chosen factory only when none exists.
  return vm.get(clazz)
}

fun <T> createFuture(
  resolver: CallbackToFutureAdapter.Resolver<T>
): ListenableFuture<T> {
  // The cancellation future and future are set before attachCompleter, so the resolver can
  // complete or cancel from inside it; an exception from the resolver fails the returned future
  // instead of being thrown (the library's Completer and SafeFuture are package-private).
  return CallbackToFutureAdapter.getFuture(resolver)
}
