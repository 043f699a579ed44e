/*
 * Activity-retained part of a Hilt-style graph: it keeps the app component and a memoized
 * lifecycle provider, and hands out activity component builders that carry both this component and
 * the app component.
 */
package app.di2;

import app.builders.ActivityComponentBuilderImpl;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

public final class ActivityRetainedComponent2 extends ActivityRetainedComponentBase {
    public final AppComponent appComponent;
    public final ActivityRetainedComponent2 self = this;
    public final Provider activityRetainedLifecycleProvider;

    public ActivityRetainedComponent2(AppComponent appComponent) {
      this.appComponent = appComponent;
      // DoubleCheck memoizes the first result, so every getActivityRetainedLifecycle call on this
      // instance returns the same object.
      this.activityRetainedLifecycleProvider =
          DoubleCheck.provider(new ActivityRetainedLifecycleProvider());

    }

    @Override
    public final ActivityComponentBuilder activityComponentBuilder() {
      // Each call makes a new builder; only the two parent references are set before it is
      // returned.
      ActivityComponentBuilderImpl builder = new ActivityComponentBuilderImpl();
      builder.appComponent = appComponent;
      builder.activityRetainedComponent = self;
      return builder;
    }

    @Override
    public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return (ActivityRetainedLifecycle) activityRetainedLifecycleProvider.get();
    }

  }
