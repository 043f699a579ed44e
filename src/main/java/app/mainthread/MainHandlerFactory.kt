package app.mainthread

/**
 * Lambda that creates a Handler bound to the main looper.
 */
object MainHandlerFactory { val instance = { android.os.Handler(android.os.Looper.getMainLooper()) } }
