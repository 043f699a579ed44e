/*
 * Packs several small callbacks into one class, where the type number fixed at construction picks
 * the behaviour of each interface method. apply maps capture-related inputs to constant or derived
 * results, fromBundle rebuilds media3 objects from a Bundle, and invoke(double) and position
 * forward to color-space and snapping helpers. No method reads any state other than type and its
 * own arguments. Any type without its own case in a method falls to that method's default branch.
 */
package app.camera;

import android.hardware.camera2.TotalCaptureResult;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.compose.foundation.gestures.snapping.SnapPositionInLayout;
import androidx.compose.foundation.pager.PagerStateKt;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Bundleable;
import androidx.media3.common.ColorInfo;
import androidx.media3.common.DebugViewProvider;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Format;
import androidx.media3.common.HeartRating;
import androidx.media3.common.MediaItem;

import java.util.List;

/**
 * Type values with their own cases are 0, 2, 3, 6 and 7 in apply, 12 in position, 14 and 15 in
 * invoke, and 17 to 28 except 21 in fromBundle.
 */
public final class ResultAdapter implements app.functions.ValueFunction, ConversationActionLambda, SnapPositionInLayout, DoubleFunction, Bundleable.Creator, DebugViewProvider {
    public final int type;

    public ResultAdapter(int type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object object) {
        switch(this.type) {
            case 0: {
                // The cast only accepts null or a Void; the result is TRUE either way.
                Void unused = (Void) object;
                return Boolean.TRUE;
            }
            case 2:
                // True when any element equals Boolean.TRUE; an empty list gives false.
                return ((List) object).contains(Boolean.TRUE);
            case 3: {
                TotalCaptureResult result = (TotalCaptureResult) object;
                // Reads the shared capture counter, but the result is FALSE whatever the capture
                // result holds.
                int count = CaptureCounter.count;
                return Boolean.FALSE;
            }
            case 6: {
                List list = (List) object;
                return null;
            }
            // TaskDispatcher uses this type as the async transform after still-capture requests
            // are submitted; the list is dropped and null is returned.
            case 7: {
                List list = (List) object;
                app.capture.CaptureDefaults defaults = app.capture.StillCapture.DEFAULT_CONFIG;
                return null;
            }
            // Types 1, 4, 5 and any unlisted value expect a null or Void argument and return null.
            default: {
                Void unused = (Void) object;
                return null;
            }
        }
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        switch(this.type) {
            case 17:
                return AdPlaybackState.ncd(bundle);
            case 18:
                return AdPlaybackState.AdGroup.ncd(bundle);
            case 19:
                return AudioAttributes.ncd(bundle);
            case 20:
                return ColorInfo.ncd(bundle);
            case 22:
                return DeviceInfo.ncd(bundle);
            case 23:
                return Format.ncd(bundle);
            case 24:
                return HeartRating.nan(bundle);
            case 25:
                return MediaItem.ncd(bundle);
            case 26:
                return MediaItem.AdsConfiguration.ncd(bundle);
            case 27:
                return MediaItem.ClippingConfiguration.ncd(bundle);
            case 28:
                return MediaItem.DrmConfiguration.ncd(bundle);
            // Type 21 and any type outside 17 to 28 rebuild a MediaItem.LiveConfiguration.
            default:
                return MediaItem.LiveConfiguration.ncd(bundle);
        }
    }

    @Override
    public SurfaceView getDebugPreviewSurfaceView(int width, int height) {
        // Ignores type; every instance returns the same delegate's surface view for the given
        // size.
        return DebugViewProvider.ncd(width, height);
    }

    @Override
    public double invoke(double value) {
        switch(this.type) {
            case 14:
                return ColorSpaces.ncd(value);
            case 15:
                return ColorSpaces.nan(value);
            // Any type other than 14 or 15 uses the Rgb function.
            default:
                return Rgb.nwk(value);
        }
    }

    @Override
    public int position(int layoutSize, int itemSize, int beforeContentPadding, int afterContentPadding, int itemIndex) {
        switch(this.type) {
            case 12:
                return SnapPositionInLayout.Companion.ncd(layoutSize, itemSize, beforeContentPadding, afterContentPadding, itemIndex);
            // Every type except 12 uses the pager's snap position.
            default:
                return PagerStateKt.ncd(layoutSize, itemSize, beforeContentPadding, afterContentPadding, itemIndex);
        }
    }
}
