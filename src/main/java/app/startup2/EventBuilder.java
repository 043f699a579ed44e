package app.startup2;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import apm.ApmOptions;

/** Builder of {@link ApmOptions}. */
public final class EventBuilder {
  /** Application event name. */
  public String eventName;

  /** Application event type. */
  public String eventType;

  /** Application ApmOptions breadcrumbs. */
  public Serializable breadcrumbs;

  /** Retry count. */
  public int retryCount;

  /** Application instance. */
  public Application application;

  /** Application user id. */
  public String userId;

  /** Application user nickname. */
  public String userNick;

  /** Application channel. */
  public String channel;

  /** Application environment. */
  public String environment;

  /** Extras. */
  public Serializable extras;

  /** Creates the lists only when {@code mode} is 1. */
  public EventBuilder(int mode) {
    // Any mode other than 1 leaves breadcrumbs and extras null; build then throws
    // NullPointerException when it iterates extras.
    if (mode != 1) {
      retryCount = 0;
      return;
    }
    breadcrumbs = new ArrayList();
    retryCount = 0;
    extras = new ArrayList();
  }

  /**
   * Builds the options; values longer than 128 chars throw in debuggable apps and are dropped
   * otherwise.
   */
  public ApmOptions build() {
    // The limit is 128 chars, so 128 passes and 129 is too long. Debuggable apps throw; other apps
    // set the value to null and continue.
    if (!TextUtils.isEmpty(userId)) {
      if (userId.length() > 128) {
        // Application must be non-null whenever a value is too long, since its flags are read
        // here.
        if (0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
          throw new IllegalArgumentException("userId is longer than 128 char");
        }
        userId = null;
      }
    }

    if (!TextUtils.isEmpty(userNick)) {
      if (userNick.length() > 128) {
        if (0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
          throw new IllegalArgumentException("userNick is longer than 128 char");
        }
        userNick = null;
      }
    }

    if (!TextUtils.isEmpty(channel)) {
      if (channel.length() > 128) {
        if (0 != (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
          throw new IllegalArgumentException("channel is longer than 128 char");
        }
        channel = null;
      }
    }

    final Set listenerSet = new HashSet();
    // extras must be a List; an empty list goes straight through.
    Iterator iterator = ((List) extras).iterator();
    if (iterator.hasNext()) {
      // No plugin type is implemented, so any non-null entry fails the cast.
      if (iterator.next() != null) throw new ClassCastException();
      throw null;
    }

    // Values cleared above reach the options as null.
    return new ApmOptions(
        application, eventName, eventType, (List) breadcrumbs, userId, userNick, channel,
        (List) extras);
  }
}
