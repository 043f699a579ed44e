/*
 * Builds a new object on each get call, using index to choose the type and taking its constructor
 * arguments from the four providers in order. Index 0 yields a Reporter from a Context, EventBus
 * and Storage. Any other index yields a TaskRunner from an Executor, EventBus, Logger2 and Clock.
 */
package app.di;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import app.runtime.Logger2;
import app.runtime.Storage;
import app.runtime.Reporter;
import app.runtime.TaskRunner;

import app.api.ApiClient;

import app.events.EventBus;

import app.time.Clock;

import app.inject.Supplier;

/** Builds an object from the given providers; {@code index} selects which object. */
public final class ProviderFactory implements Supplier {
  public final int index;
  public final Provider primary;
  public final Provider secondary;
  public final Provider tertiary;
  public final Provider quaternary;

  public ProviderFactory(
      Provider primary, Provider secondary, Supplier tertiary, Provider quaternary, int index) {
    this.index = index;
    this.primary = primary;
    this.secondary = secondary;
    this.tertiary = tertiary;
    this.quaternary = quaternary;
  }

  @Override
  public final Object get() {
    // Only 0 is matched, so any other value, such as 1, 7 or -1, falls to the TaskRunner branch.
    switch (index) {
      case 0:
        {
          // Each cast must match what that provider returns for this index; a mismatch throws
          // ClassCastException here.
          Context context = (Context) primary.get();
          EventBus eventBus = (EventBus) secondary.get();
          Storage storage = (Storage) tertiary.get();
          ApiClient apiClient = (ApiClient) quaternary.get();
          return new Reporter(context, eventBus, storage);
        }
      default:
        return new TaskRunner(
            (Executor) primary.get(),
            (EventBus) secondary.get(),
            (Logger2) tertiary.get(),
            (Clock) quaternary.get());
    }
  }
}
