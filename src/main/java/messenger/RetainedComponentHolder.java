package messenger;

import app.di2.ActivityRetainedComponent2;
import app.di2.AppComponent;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.Preconditions;

/**
 * Builder of the activity-retained component (ComponentHolder's former type 18). It stands apart
 * from ComponentHolder because its build() and the service builder's build() return different
 * component types, which one Java class cannot declare.
 */
public final class RetainedComponentHolder implements ActivityRetainedComponentBuilder {
    /**
     * payload holds the component, and target stays null until savedStateHandleHolder() fills it.
     */
    public final Object payload;
    public Object target;

    public RetainedComponentHolder(AppComponent appComponent) {
        this.payload = appComponent;
    }

    /**
     * target must have been set through savedStateHandleHolder() first; otherwise the builder
     * requirement check throws.
     */
    @Override
    public final ActivityRetainedComponent build() {
        Preconditions.checkBuilderRequirement((SavedStateHandleHolder) this.target, SavedStateHandleHolder.class);
        return new ActivityRetainedComponent2((AppComponent) this.payload);
    }

    @Override
    public final ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
        this.target = (SavedStateHandleHolder) Preconditions.checkNotNull(savedStateHandleHolder);
        return this;
    }
}
