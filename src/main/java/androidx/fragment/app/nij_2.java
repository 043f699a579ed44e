package androidx.fragment.app;

import android.view.View;

import app.di2.ViewWithFragmentComponentBase;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * The app's builder for components of views inside fragments (ViewComponentImpl hands it out). The
 * four ancestor fields are set by the caller: singleton, retained, activity and fragment-level
 * component.
 */
public final class nij_2 implements ViewWithFragmentComponentBuilder {
    public Object ngj;
    public Object nwi;
    public Object nav;
    public Object nbj;
    public View view;

    @Override
    public final ViewWithFragmentComponentBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
    }

    @Override
    public final ViewWithFragmentComponent build() {
        Preconditions.checkBuilderRequirement(this.view, View.class);
        return new ViewWithFragmentComponentBase();
    }
}
