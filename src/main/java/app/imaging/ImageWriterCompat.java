/*
 * Looks up ImageWriter.newInstance(Surface, int, int) by reflection once, when the class loads,
 * and keeps it in a static field.
 */
package app.imaging;

import android.media.ImageWriter;
import android.util.Log;
import android.view.Surface;

import java.lang.reflect.Method;

/**
 * ImageWriter compatibility layer that looks up {@code newInstance} by reflection.
 */

public abstract class ImageWriterCompat {

  public static final Method newInstanceMethod;

  static {
    Method newInstance;
    try {
      newInstance = ImageWriter.class.getMethod("newInstance", Surface.class, int.class, int.class);
    } catch (NoSuchMethodException e) {
      Log.i("ImageWriterCompatApi26", "Unable to initialize via reflection.", e);
      // If the lookup fails, the field is left null, so callers must check it before invoking.
      newInstance = null;
    }
    newInstanceMethod = newInstance;
  }
}
