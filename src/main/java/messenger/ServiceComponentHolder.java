package messenger;

import android.app.Service;

import app.di2.AppComponent;
import app.di2.ServiceComponentImpl;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builder of the service component (ComponentHolder's former type 19).
 */
public final class ServiceComponentHolder implements ServiceComponentBuilder {
    /**
     * payload holds the component, and target stays null until service() fills it.
     */
    public final Object payload;
    public Object target;

    public ServiceComponentHolder(AppComponent appComponent) {
        this.payload = appComponent;
    }

    /**
     * target must have been set through service() first.
     */
    @Override
    public final ServiceComponent build() {
        Preconditions.checkBuilderRequirement((Service) this.target, Service.class);
        return new ServiceComponentImpl((AppComponent) this.payload);
    }

    @Override
    public final ServiceComponentBuilder service(Service service) {
        this.target = (Service) Preconditions.checkNotNull(service);
        return this;
    }
}
