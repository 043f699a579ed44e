/*
 * Builds a platform MediaStyle from the compact-view indices and session token held in its two
 * public fields, then installs it on the builder of the ClickAction it receives. Both content-view
 * hooks are empty.
 */
package app.media;

import android.app.Notification;
import android.support.v4.media.session.MediaSessionCompat;

import notifications.ClickAction;

import styles.EmptyTransitionLambda;

/**
 * 描述：通知样式的适配器
 */
public final class MediaStyleAdapter extends EmptyTransitionLambda {

    /**
     * 对应媒体控制栏中在紧凑视图中显示的按钮的索引,针对 MediaStyle
     */
    public int[] compactActionIndices;

    /**
     * 本次通知对应的一个媒体会话 token 的实例,针对 MediaStyle
     */
    public MediaSessionCompat.Token sessionToken;

    @Override
    public void apply(ClickAction notification) {
        // A new style is created on each call, so field changes made before a later apply take
        // effect; a null field is skipped by buildMediaStyle.
        Notification.MediaStyle mediaStyle = MediaStyleUtils.buildMediaStyle(
                MediaStyleUtils.newMediaStyle(),
                compactActionIndices,
                sessionToken);
        MediaStyleUtils.applyStyle(notification.builder, mediaStyle);
    }

    @Override
    public void buildContentView() {
    }

    @Override
    public void buildBigContentView() {
    }
}
