/*
 * Creates an ImageWriter for a Surface by passing the same arguments to the platform factory.
 */
package app.imaging;

import android.media.ImageWriter;
import android.view.Surface;

/**
 * ImageWriter factory.
 */

public abstract class ImageWriters {
  public static ImageWriter newInstance(Surface surface, int maxImages, int format) {
    return ImageWriter.newInstance(surface, maxImages, format);
  }
}
