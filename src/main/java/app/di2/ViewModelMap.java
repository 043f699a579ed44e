/*
 * Builds the ViewModel-scope part of a Hilt-style graph: one ViewModelFactory per ViewModel,
 * exposed in a map keyed by fully qualified class name. The constructor stores the app component
 * and the SavedStateHandle, then creates 39 factories, each given the app component, this
 * component and its own index from 0 to 38. getHiltViewModelMap puts those factories under their
 * class-name keys in the same order and wraps the result in LazyClassKeyMap, while
 * getHiltViewModelAssistedMap returns an empty map. A factory field, its index and its key must
 * stay in step.
 */
package app.di2;

import androidx.lifecycle.SavedStateHandle;

import java.util.Map;

import com.google.common.collect.ImmutableMap;

import dagger.internal.LazyClassKeyMap;

public final class   ViewModelMap  
          extends ViewModelComponentBase {

    /**
     * App-wide component; every factory below receives this same instance.
     */
    public final AppComponent appComponent;
    /**
     * Saved-state handle supplied at construction; final, so it stays the same for this
     * component's life.
     */
    public final SavedStateHandle savedStateHandle;
    /**
     * Factory fields are in the alphabetical order of their ViewModel's simple name; the
     * constructor index and the map key for each field follow that same order.
     */
    public final ViewModelFactory aboutUsViewModel;
    public final ViewModelFactory almanacViewModel;
    public final ViewModelFactory authViewModel;
    public final ViewModelFactory callManagerViewModel;
    public final ViewModelFactory callViewModel;
    public final ViewModelFactory changePasswordViewModel;
    public final ViewModelFactory chatHistoryViewModel;
    public final ViewModelFactory chatViewModel;
    public final ViewModelFactory conversationSettingsViewModel;
    public final ViewModelFactory conversationViewModel;
    public final ViewModelFactory creationReportViewModel;
    public final ViewModelFactory editProfileViewModel;
    public final ViewModelFactory favoritesViewModel;
    public final ViewModelFactory feedbackViewModel;
    public final ViewModelFactory friendViewModel;
    public final ViewModelFactory friendsViewModel;
    public final ViewModelFactory gedadaCreationIntroViewModel;
    public final ViewModelFactory gedadaSimpleCreationViewModel;
    public final ViewModelFactory groupJoinRequestsViewModel;
    public final ViewModelFactory groupViewModel;
    public final ViewModelFactory loginHistoryViewModel;
    public final ViewModelFactory mainFeatureGateViewModel;
    public final ViewModelFactory mainFriendRequestBadgeViewModel;
    public final ViewModelFactory messageViewModel;
    public final ViewModelFactory momentsViewModel;
    public final ViewModelFactory navAuthViewModel;
    public final ViewModelFactory notificationSettingsViewModel;
    public final ViewModelFactory privacySettingsViewModel;
    public final ViewModelFactory profileViewModel;
    public final ViewModelFactory realNameAuthViewModel;
    public final ViewModelFactory realNameGateViewModel;
    public final ViewModelFactory scanQrViewModel;
    public final ViewModelFactory settingsViewModel;
    public final ViewModelFactory systemMessageViewModel;
    public final ViewModelFactory teenagerModeViewModel;
    public final ViewModelFactory teenagerPasswordViewModel;
    public final ViewModelFactory userProfileViewModel;
    public final ViewModelFactory workBenchViewModel;
    /**
     * Last of 39 fields; its index 38 plus one gives the 39 used as the builder's expected size.
     */
    public final ViewModelFactory wsEventDispatcherViewModel;

    /**
     * The two inputs are stored before any factory is built, because each factory receives this
     * while construction is still in progress; moving those lines below the factories would hand
     * each factory a component whose fields are still null.
     */
    public ViewModelMap(
        AppComponent appComponentParam, ActivityRetainedComponent2 activityRetainedComponentParam,
        SavedStateHandle savedStateHandleParam) {
      this.appComponent = appComponentParam;
      this.savedStateHandle = savedStateHandleParam;

      // Indices are dense and follow field order: aboutUsViewModel is 0, messageViewModel is 23,
      // wsEventDispatcherViewModel is 38. A new factory appended at the end would take 39.
      aboutUsViewModel = new ViewModelFactory(appComponent, this, 0);
      almanacViewModel = new ViewModelFactory(appComponent, this, 1);
      authViewModel = new ViewModelFactory(appComponent, this, 2);
      callManagerViewModel = new ViewModelFactory(appComponent, this, 3);
      callViewModel = new ViewModelFactory(appComponent, this, 4);
      changePasswordViewModel = new ViewModelFactory(appComponent, this, 5);
      chatHistoryViewModel = new ViewModelFactory(appComponent, this, 6);
      // Sorting compares simple names character by character, so ChatHistoryViewModel (6) precedes
      // ChatViewModel (7) because 'H' comes before 'V'.
      chatViewModel = new ViewModelFactory(appComponent, this, 7);
      conversationSettingsViewModel = new ViewModelFactory(appComponent, this, 8);
      conversationViewModel = new ViewModelFactory(appComponent, this, 9);
      // creationReportViewModel (10) is keyed under the conversation package, not under moments.
      creationReportViewModel = new ViewModelFactory(appComponent, this, 10);
      editProfileViewModel = new ViewModelFactory(appComponent, this, 11);
      favoritesViewModel = new ViewModelFactory(appComponent, this, 12);
      feedbackViewModel = new ViewModelFactory(appComponent, this, 13);
      // friendViewModel (14) and friendsViewModel (15) are separate factories; uppercase 'V' sorts
      // before lowercase 's', which puts Friend first.
      friendViewModel = new ViewModelFactory(appComponent, this, 14);
      friendsViewModel = new ViewModelFactory(appComponent, this, 15);
      gedadaCreationIntroViewModel = new ViewModelFactory(appComponent, this, 16);
      gedadaSimpleCreationViewModel = new ViewModelFactory(appComponent, this, 17);
      groupJoinRequestsViewModel = new ViewModelFactory(appComponent, this, 18);
      groupViewModel = new ViewModelFactory(appComponent, this, 19);
      loginHistoryViewModel = new ViewModelFactory(appComponent, this, 20);
      mainFeatureGateViewModel = new ViewModelFactory(appComponent, this, 21);
      mainFriendRequestBadgeViewModel = new ViewModelFactory(appComponent, this, 22);
      messageViewModel = new ViewModelFactory(appComponent, this, 23);
      momentsViewModel = new ViewModelFactory(appComponent, this, 24);
      navAuthViewModel = new ViewModelFactory(appComponent, this, 25);
      notificationSettingsViewModel = new ViewModelFactory(appComponent, this, 26);
      privacySettingsViewModel = new ViewModelFactory(appComponent, this, 27);
      profileViewModel = new ViewModelFactory(appComponent, this, 28);
      realNameAuthViewModel = new ViewModelFactory(appComponent, this, 29);
      realNameGateViewModel = new ViewModelFactory(appComponent, this, 30);
      scanQrViewModel = new ViewModelFactory(appComponent, this, 31);
      settingsViewModel = new ViewModelFactory(appComponent, this, 32);
      systemMessageViewModel = new ViewModelFactory(appComponent, this, 33);
      teenagerModeViewModel = new ViewModelFactory(appComponent, this, 34);
      teenagerPasswordViewModel = new ViewModelFactory(appComponent, this, 35);
      userProfileViewModel = new ViewModelFactory(appComponent, this, 36);
      workBenchViewModel = new ViewModelFactory(appComponent, this, 37);
      wsEventDispatcherViewModel = new ViewModelFactory(appComponent, this, 38);

    }

    @Override
    public final Map getHiltViewModelAssistedMap() {
      // Returns an empty immutable map on every call; all entries live in getHiltViewModelMap.
      return ImmutableMap.of();
    }

    /**
     * Builds a new map on each call. Keys are class names as strings, values are the factory
     * fields; LazyClassKeyMap wraps the string-keyed map so it can be queried by class while only
     * names are stored.
     */
    @Override
    public final Map getHiltViewModelMap() {
        // The expected size must equal the number of put calls below. Adding or removing an entry
        // means updating this 39.
        ImmutableMap.Builder builder = ImmutableMap.builderWithExpectedSize(39);
        // build() throws if a key is put twice, so each class name must appear only once; a
        // repeated key fails at the first call to this method.
        builder.put("com.garvira.zone.app.presentation.profile.AboutUsViewModel", aboutUsViewModel);
        // put rejects null keys and values at once; every factory field is assigned in the
        // constructor, so none is null here.
        builder.put("com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel", almanacViewModel);
        builder.put("com.garvira.zone.app.presentation.auth.AuthViewModel", authViewModel);
        builder.put("com.garvira.zone.app.presentation.call.CallManagerViewModel", callManagerViewModel);
        builder.put("com.garvira.zone.app.presentation.call.CallViewModel", callViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.ChangePasswordViewModel", changePasswordViewModel);
        builder.put("com.garvira.zone.app.presentation.chat.ChatHistoryViewModel", chatHistoryViewModel);
        builder.put("com.garvira.zone.app.presentation.chat.ChatViewModel", chatViewModel);
        builder.put("com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel", conversationSettingsViewModel);
        builder.put("com.garvira.zone.app.presentation.conversation.ConversationViewModel", conversationViewModel);
        builder.put("com.garvira.zone.app.presentation.conversation.CreationReportViewModel", creationReportViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.EditProfileViewModel", editProfileViewModel);
        builder.put("com.garvira.zone.app.presentation.favorites.FavoritesViewModel", favoritesViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.FeedbackViewModel", feedbackViewModel);
        builder.put("com.garvira.zone.app.presentation.friends.FriendViewModel", friendViewModel);
        // FriendsViewModel sits in moments.friends while FriendViewModel above sits in friends, so
        // the two keys differ in package as well as in name.
        builder.put("com.garvira.zone.app.presentation.moments.friends.FriendsViewModel", friendsViewModel);
        builder.put("com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel", gedadaCreationIntroViewModel);
        builder.put("com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel", gedadaSimpleCreationViewModel);
        builder.put("com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel", groupJoinRequestsViewModel);
        builder.put("com.garvira.zone.app.presentation.group.GroupViewModel", groupViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.LoginHistoryViewModel", loginHistoryViewModel);
        builder.put("com.garvira.zone.app.presentation.main.MainFeatureGateViewModel", mainFeatureGateViewModel);
        builder.put("com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel", mainFriendRequestBadgeViewModel);
        builder.put("com.garvira.zone.app.presentation.message.MessageViewModel", messageViewModel);
        builder.put("com.garvira.zone.app.presentation.moments.MomentsViewModel", momentsViewModel);
        // Both navigation-package keys, NavAuthViewModel here and WsEventDispatcherViewModel last,
        // map to factories created with indices 25 and 38.
        builder.put("com.garvira.zone.app.presentation.navigation.NavAuthViewModel", navAuthViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel", notificationSettingsViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel", privacySettingsViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.ProfileViewModel", profileViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.RealNameAuthViewModel", realNameAuthViewModel);
        // RealNameGateViewModel is keyed under the main package, while RealNameAuthViewModel just
        // above is under profile.
        builder.put("com.garvira.zone.app.presentation.main.RealNameGateViewModel", realNameGateViewModel);
        builder.put("com.garvira.zone.app.presentation.friends.ScanQrViewModel", scanQrViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.SettingsViewModel", settingsViewModel);
        builder.put("com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel", systemMessageViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.TeenagerModeViewModel", teenagerModeViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel", teenagerPasswordViewModel);
        builder.put("com.garvira.zone.app.presentation.profile.UserProfileViewModel", userProfileViewModel);
        builder.put("com.garvira.zone.app.presentation.moments.WorkBenchViewModel", workBenchViewModel);
        builder.put("com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel", wsEventDispatcherViewModel);
        // build() fixes the entries, and the wrapper is made around that finished map, so no put
        // can follow.
        return LazyClassKeyMap.of(builder.build());
    }

  }
