package app.connection;

import android.os.Looper;

import androidx.room.nbj_2;

import app.guard.EmptyTransitionLambda;

import messenger.ComponentHolder;

/** Holds the default instance, built from a {@link ComponentHolder}. */
public final class MainHandlerHolder {
  /** Static instance. */
  public static final MainHandlerHolder INSTANCE;

  static {
    // Fields are filled with defaults below only when they are still null.
    ComponentHolder holder = new ComponentHolder(2, null);
    if (holder.mapper == null) {
      holder.mapper = new nbj_2(16);
    }
    if (holder.looper == null) {
      holder.looper = Looper.getMainLooper();
    }
    // The looper is passed but not kept by the constructor, so only the mapper survives.
    INSTANCE = new MainHandlerHolder((EmptyTransitionLambda) holder.mapper, (Looper) holder.looper);
  }

  /** Mapper of this instance. */
  public final EmptyTransitionLambda cache;

  /** The looper is accepted but not kept. */
  public MainHandlerHolder(EmptyTransitionLambda cache, Looper looper) {
    this.cache = cache;
  }
}
