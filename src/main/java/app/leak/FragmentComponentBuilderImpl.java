/*
 * Collects the three parent components and the fragment or view that a Hilt child component needs,
 * then builds a ViewComponentImpl from the parents alone. The constructor fixes which argument
 * build() demands: the three-argument one expects fragment() to be called first, while the
 * four-argument one takes the view up front. The fragment and view are checked for presence but
 * are not handed to ViewComponentImpl.
 */
package app.leak;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.di2.ActivityComponentImpl;
import app.di2.ActivityRetainedComponent2;
import app.di2.AppComponent;
import app.di2.ViewComponentImpl;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builds the component below an activity, for a fragment (three-argument constructor) or for a
 * view (four-argument constructor). Both get a ViewComponentImpl wired to the same three
 * ancestors.
 */
public final class FragmentComponentBuilderImpl implements FragmentComponentBuilder, ViewComponentBuilder {
    public final AppComponent singletonComponentImpl;
    public final ActivityRetainedComponent2 activityRetainedComponentImpl;
    public final ActivityComponentImpl activityComponentImpl;
    /**
     * Set by the four-argument constructor; build() then requires a view instead of a fragment.
     */
    public final boolean forView;
    /**
     * Both stay null until fragment(), view() or the four-argument constructor sets them; build()
     * then fails through checkBuilderRequirement if the one it needs is still null.
     */
    public Fragment fragment;
    public View view;

    public FragmentComponentBuilderImpl(AppComponent singletonComponentImpl, ActivityRetainedComponent2 activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.activityComponentImpl = activityComponentImpl;
        this.forView = false;
    }

    public FragmentComponentBuilderImpl(AppComponent singletonComponentImpl, ActivityRetainedComponent2 activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl, View view) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.activityComponentImpl = activityComponentImpl;
        this.forView = true;
        this.view = view;
    }

    /**
     * Rejects null at once, so a null fragment fails here rather than later in build(); returns
     * this so calls can be chained.
     */
    @Override
    public final FragmentComponentBuilderImpl fragment(Fragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
    }

    @Override
    public final FragmentComponentBuilderImpl view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
    }

    /**
     * Only the argument that matches forView is checked. A view builder with a fragment set but no
     * view still fails, and whichever field is not checked is ignored.
     */
    @Override
    public final ViewComponentImpl build() {
        if (this.forView) {
            Preconditions.checkBuilderRequirement(this.view, View.class);
        } else {
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
        }
        return new ViewComponentImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activityComponentImpl);
    }
}
