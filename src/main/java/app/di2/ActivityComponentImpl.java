/*
 * Implements the activity-scoped component. It holds the application component and the
 * activity-retained component given by its creator, and passes them to every child builder it
 * makes. Fragment and view builders get all three components. View-model builders get only the
 * application and retained ones, so view models never reach the activity. The Hilt view-model
 * factory pairs a new view-model component builder with the class names from getViewModelKeys,
 * which Hilt uses to decide which view models it creates itself.
 */
package app.di2;

import app.di2.factory.SetFactory;
import app.leak.FragmentComponentBuilderImpl;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.Preconditions;

import java.util.Map;

public final class ActivityComponentImpl extends ActivityComponentBase {
    /**
     * A self-reference, handed to fragment and view builders so that their components can reach
     * this activity component.
     */
    public final ActivityComponentImpl activityComponent = this;
    public final ActivityRetainedComponent2 activityRetainedComponentImpl;
    public final AppComponent singletonComponentImpl;

    /**
     * Both parents are stored as given, with no null checks. Every builder created later shares
     * these same instances.
     */
    public ActivityComponentImpl(AppComponent singletonComponentImpl, ActivityRetainedComponent2 activityRetainedComponentImpl) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public final FragmentComponentBuilder fragmentComponentBuilder() {
        // Each call returns a new builder. The fragment component it builds is bound to this
        // activity and to both of its parents.
        return new FragmentComponentBuilderImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activityComponent);
    }

    @Override
    public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        Map viewModelKeys = getViewModelKeys();
        ActivityRetainedComponent2 activityRetainedComponentImpl = this.activityRetainedComponentImpl;
        // Both the key collection and the view-model builder are rebuilt on every call. The
        // builder is tied only to the application and retained components.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys, new ViewModelComponentBuilderImpl(this.singletonComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public final ViewModelComponentBuilder getViewModelComponentBuilder() {
        // Each call returns an independent builder of the same type the factory uses. Its handle
        // and lifecycle must be set before build.
        return new ViewModelComponentBuilderImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl);
    }

    @Override
    public final Map getViewModelKeys() {
        // Each name passes through checkNotNullFromProvides, which throws on a null provided
        // value. A string literal is never null, so these checks always pass.
        String aboutUsKey = Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.AboutUsViewModel");
        String almanacKey = Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel");
        String authKey = Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.auth.AuthViewModel");
        String callManagerKey = Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.call.CallManagerViewModel");
        String callKey = Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.call.CallViewModel");
        String changePasswordKey = Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.ChangePasswordViewModel");
        // The first six names go into locals and the other 33 into this array. All 39 stay sorted
        // by simple class name.
        String[] remainingKeys = {Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.chat.ChatHistoryViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.chat.ChatViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.conversation.ConversationViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.conversation.CreationReportViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.EditProfileViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.favorites.FavoritesViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.FeedbackViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.friends.FriendViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.moments.friends.FriendsViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.group.GroupViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.LoginHistoryViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.main.MainFeatureGateViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.message.MessageViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.moments.MomentsViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.navigation.NavAuthViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.ProfileViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.RealNameAuthViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.main.RealNameGateViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.friends.ScanQrViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.SettingsViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.TeenagerModeViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.profile.UserProfileViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.moments.WorkBenchViewModel"),
                Preconditions.checkNotNullFromProvides("com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel")};
        // Reading this field initializes the factory class before the set is built.
        int sizeHint = SetFactory.sizeHint;
        // The 39 slots are the 6 named keys plus the 33 array entries. Adding a view model means
        // changing this size, the copy length and the fromArray count together. If they disagree,
        // arraycopy throws or a slot is left null.
        Object[] keys = new Object[39];
        keys[0] = aboutUsKey;
        keys[1] = almanacKey;
        keys[2] = authKey;
        keys[3] = callManagerKey;
        keys[4] = callKey;
        keys[5] = changePasswordKey;
        // Copies remainingKeys[0..32] into keys[6..38], so the last slot filled is 6 + 33 - 1 =
        // 38.
        System.arraycopy(remainingKeys, 0, keys, 6, 33);
        // The count passed alongside the array must equal the number of filled slots, currently
        // 39.
        return SetFactory.fromArray(39, keys);
    }

    @Override
    public final ViewComponentBuilder viewComponentBuilder() {
        // View builders reuse FragmentComponentBuilderImpl through its four-argument constructor,
        // with null as the last argument. Each call still returns a new builder bound to the same
        // three components.
        return new FragmentComponentBuilderImpl(this.singletonComponentImpl, this.activityRetainedComponentImpl, this.activityComponent, null);
    }
}
