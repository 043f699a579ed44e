/*
 * Supplies an array of optional Google Play services Feature objects.
 */
package app.connection;

import com.google.android.gms.common.Feature;

/**
 * Feature list provider
 */
public interface OptionalFeatures {
  Feature[] getOptionalFeatures();
}
