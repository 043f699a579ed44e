/*
 * Service-level component that injects FCMService instances, using dependencies taken entirely
 * from the application component.
 */
package app.di2;

import com.garvira.zone.app.data.push.FCMService;
import com.garvira.zone.app.data.push.FCMService_GeneratedInjector;
import com.garvira.zone.app.data.push.FCMService_MembersInjector;
import com.garvira.zone.app.data.push.NotificationHelper;
import com.garvira.zone.app.data.push.PushRouter;
import com.garvira.zone.app.data.rtc.CallManager;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ServiceComponentImpl implements FCMService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    /**
     * The only state this component holds. All three injected dependencies come from here, and the
     * component adds no bindings of its own.
     */
    public final AppComponent singletonComponentImpl;

    public ServiceComponentImpl(AppComponent singletonComponentImpl) {
        this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public final void injectFCMService(FCMService service) {
        FCMService_MembersInjector.injectPushRouter(service, (PushRouter) this.singletonComponentImpl.pushRouterProvider.get());
        FCMService_MembersInjector.injectNotificationHelper(service, (NotificationHelper) this.singletonComponentImpl.notificationHelperProvider.get());
        FCMService_MembersInjector.injectCallManager(service, (CallManager) this.singletonComponentImpl.callManagerProvider.get());
    }
}
