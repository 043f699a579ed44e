/*
 * Static helpers that create a Notification.MediaStyle, set its compact-view actions and
 * media-session token, and attach it to a Notification.Builder. buildMediaStyle chains the
 * setters, applies each one only when its argument is non-null, and returns the same style
 * instance it was given.
 */
package app.media;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class MediaStyleUtils {

    public static void setMediaSession(Notification.MediaStyle mediaStyle,
                                       MediaSession.Token token) {
        mediaStyle.setMediaSession(token);
    }

    public static Notification.MediaStyle buildMediaStyle(Notification.MediaStyle mediaStyle,
                                                          int[] compactActionIndices,
                                                          MediaSessionCompat.Token sessionToken) {
        if (compactActionIndices != null) {
            setCompactActions(mediaStyle, compactActionIndices);
        }
        if (sessionToken != null) {
            // The compat token's getToken() result is cast to the framework MediaSession.Token
            // that the platform style accepts; any other type would fail the cast.
            setMediaSession(mediaStyle, (MediaSession.Token) sessionToken.getToken());
        }
        return mediaStyle;
    }

    /**
     * Each index points into the builder's action list, counted in the order the actions were
     * added.
     */
    public static void setCompactActions(Notification.MediaStyle mediaStyle, int... actions) {
        mediaStyle.setShowActionsInCompactView(actions);
    }

    public static Notification.MediaStyle newMediaStyle() {
        return new Notification.MediaStyle();
    }

    public static void applyStyle(Notification.Builder builder, Notification.MediaStyle mediaStyle) {
        builder.setStyle(mediaStyle);
    }

}
