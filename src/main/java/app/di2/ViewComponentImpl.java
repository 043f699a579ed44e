/*
 * View-level component that sits below an activity component. It keeps its three parent components
 * so it can hand them, together with itself, to view-with-fragment builders.
 */
package app.di2;

import androidx.fragment.app.nij_2;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class ViewComponentImpl extends FragmentEntryComponent implements ViewComponent {
    public final ActivityComponentImpl activityComponentImpl;
    /**
     * A self-reference, stored in each builder so that the component it builds can reach this view
     * component.
     */
    public final ViewComponentImpl viewComponent = this;
    public final ActivityRetainedComponent2 activityRetainedComponentImpl;
    public final AppComponent singletonComponentImpl;

    public ViewComponentImpl(AppComponent singletonComponentImpl, ActivityRetainedComponent2 activityRetainedComponentImpl, ActivityComponentImpl activityComponentImpl) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Delegates to the activity component, so views share the activity's view-model keys and
        // get a new factory on each call.
        return this.activityComponentImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public final ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        // Each call creates a new builder and sets its four fields from this component's parents
        // and from this component itself.
        nij_2 builder = new nij_2();
        builder.ngj = this.singletonComponentImpl;
        builder.nwi = this.activityRetainedComponentImpl;
        builder.nav = this.activityComponentImpl;
        builder.nbj = this.viewComponent;
        return builder;
    }
}
