/*
 * Builds one view model per call to get(), and the index fixed at construction chooses which
 * class. Each case pulls repositories, APIs, managers and preferences from the providers held by
 * appComponent. It wraps some repositories in newly built use-case objects, reaching those
 * repositories through viewModelComponent.appComponent. Where a view model needs the per-screen
 * SavedStateHandle, that comes from viewModelComponent. Nothing is cached here: each get()
 * constructs a new view model and new use cases, and whether provider results are shared depends
 * on those providers.
 */
package app.di2;

import androidx.lifecycle.SavedStateHandle;

import com.garvira.zone.app.domain.repository.IUserRepository;
import com.garvira.zone.app.domain.usecase.auth.GetCaptchaUseCase;
import com.garvira.zone.app.domain.usecase.auth.LoginUseCase;
import com.garvira.zone.app.domain.usecase.auth.LogoutUseCase;
import com.garvira.zone.app.domain.usecase.auth.RegisterUseCase;
import com.garvira.zone.app.domain.usecase.auth.ResetPasswordUseCase;
import com.garvira.zone.app.domain.usecase.auth.SendSmsCodeUseCase;
import com.garvira.zone.app.domain.usecase.auth.VerifyTenantUseCase;
import com.garvira.zone.app.domain.usecase.conversation.ClearConversationUseCase;
import com.garvira.zone.app.domain.usecase.conversation.FetchConversationsUseCase;
import com.garvira.zone.app.domain.usecase.conversation.GetConversationsUseCase;
import com.garvira.zone.app.domain.usecase.conversation.GetOrCreateConversationUseCase;
import com.garvira.zone.app.domain.usecase.conversation.MarkConversationAsReadUseCase;
import com.garvira.zone.app.domain.usecase.conversation.MuteConversationUseCase;
import com.garvira.zone.app.domain.usecase.conversation.PinConversationUseCase;
import com.garvira.zone.app.domain.usecase.conversation.SearchConversationsUseCase;
import com.garvira.zone.app.domain.usecase.favorite.AddFavoriteUseCase;
import com.garvira.zone.app.domain.usecase.favorite.DeleteFavoriteUseCase;
import com.garvira.zone.app.domain.usecase.favorite.GetFavoritesUseCase;
import com.garvira.zone.app.domain.usecase.friend.AcceptFriendRequestUseCase;
import com.garvira.zone.app.domain.usecase.friend.BlockFriendUseCase;
import com.garvira.zone.app.domain.usecase.friend.DeleteFriendUseCase;
import com.garvira.zone.app.domain.usecase.friend.GetFriendRequestsUseCase;
import com.garvira.zone.app.domain.usecase.friend.GetFriendsUseCase;
import com.garvira.zone.app.domain.usecase.friend.RejectFriendRequestUseCase;
import com.garvira.zone.app.domain.usecase.friend.SendFriendRequestUseCase;
import com.garvira.zone.app.domain.usecase.friend.UnblockFriendUseCase;
import com.garvira.zone.app.domain.usecase.friend.UpdateFriendRemarkUseCase;
import com.garvira.zone.app.domain.usecase.group.CreateAnnouncementUseCase;
import com.garvira.zone.app.domain.usecase.group.CreateGroupUseCase;
import com.garvira.zone.app.domain.usecase.group.DeleteGroupFileUseCase;
import com.garvira.zone.app.domain.usecase.group.DismissGroupUseCase;
import com.garvira.zone.app.domain.usecase.group.GetGroupDetailUseCase;
import com.garvira.zone.app.domain.usecase.group.GetGroupFilesUseCase;
import com.garvira.zone.app.domain.usecase.group.GetGroupMembersUseCase;
import com.garvira.zone.app.domain.usecase.group.GetGroupsUseCase;
import com.garvira.zone.app.domain.usecase.group.GetJoinRequestsUseCase;
import com.garvira.zone.app.domain.usecase.group.HandleJoinRequestUseCase;
import com.garvira.zone.app.domain.usecase.group.InviteMembersUseCase;
import com.garvira.zone.app.domain.usecase.group.JoinGroupUseCase;
import com.garvira.zone.app.domain.usecase.group.KickMemberUseCase;
import com.garvira.zone.app.domain.usecase.group.LeaveGroupUseCase;
import com.garvira.zone.app.domain.usecase.group.MarkAnnouncementReadUseCase;
import com.garvira.zone.app.domain.usecase.group.MuteMemberUseCase;
import com.garvira.zone.app.domain.usecase.group.SearchGroupsUseCase;
import com.garvira.zone.app.domain.usecase.group.SetAdminUseCase;
import com.garvira.zone.app.domain.usecase.group.TransferOwnerUseCase;
import com.garvira.zone.app.domain.usecase.group.UpdateGroupUseCase;
import com.garvira.zone.app.domain.usecase.group.UpdateMyNicknameUseCase;
import com.garvira.zone.app.domain.usecase.group.UploadGroupFileUseCase;
import com.garvira.zone.app.domain.usecase.message.GetMessagesUseCase;
import com.garvira.zone.app.domain.usecase.message.LoadHistoryUseCase;
import com.garvira.zone.app.domain.usecase.message.RecallMessageUseCase;
import com.garvira.zone.app.domain.usecase.message.SearchMessagesUseCase;
import com.garvira.zone.app.domain.usecase.message.SendMessageUseCase;
import com.garvira.zone.app.domain.usecase.reaction.AddReactionUseCase;
import com.garvira.zone.app.domain.usecase.reaction.RemoveReactionUseCase;
import com.garvira.zone.app.domain.usecase.rtc.AcceptCallUseCase;
import com.garvira.zone.app.domain.usecase.rtc.EndCallUseCase;
import com.garvira.zone.app.domain.usecase.rtc.InitiateCallUseCase;
import com.garvira.zone.app.domain.usecase.rtc.RejectCallUseCase;
import com.garvira.zone.app.domain.usecase.workbench.GetDailyReportsUseCase;
import com.garvira.zone.app.domain.usecase.workbench.GetOrgMembersUseCase;
import com.garvira.zone.app.domain.usecase.workbench.SubmitDailyReportsUseCase;
import com.garvira.zone.app.domain.usecase.workbench.SubmitManagerMailboxUseCase;
import com.garvira.zone.app.presentation.auth.AuthViewModel;
import com.garvira.zone.app.presentation.call.CallManagerViewModel;
import com.garvira.zone.app.presentation.call.CallViewModel;
import com.garvira.zone.app.presentation.chat.ChatHistoryViewModel;
import com.garvira.zone.app.presentation.chat.ChatViewModel;
import com.garvira.zone.app.presentation.conversation.ConversationSettingsViewModel;
import com.garvira.zone.app.presentation.conversation.ConversationViewModel;
import com.garvira.zone.app.presentation.conversation.CreationReportViewModel;
import com.garvira.zone.app.presentation.favorites.FavoritesViewModel;
import com.garvira.zone.app.presentation.friends.FriendViewModel;
import com.garvira.zone.app.presentation.friends.ScanQrViewModel;
import com.garvira.zone.app.presentation.group.GroupJoinRequestsViewModel;
import com.garvira.zone.app.presentation.group.GroupViewModel;
import com.garvira.zone.app.presentation.main.MainFeatureGateViewModel;
import com.garvira.zone.app.presentation.main.MainFriendRequestBadgeViewModel;
import com.garvira.zone.app.presentation.main.RealNameGateViewModel;
import com.garvira.zone.app.presentation.message.MessageViewModel;
import com.garvira.zone.app.presentation.moments.GedadaCreationIntroViewModel;
import com.garvira.zone.app.presentation.moments.GedadaSimpleCreationViewModel;
import com.garvira.zone.app.presentation.moments.MomentsViewModel;
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel;
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel;
import com.garvira.zone.app.presentation.moments.luck.AlmanacViewModel;
import com.garvira.zone.app.presentation.navigation.NavAuthViewModel;
import com.garvira.zone.app.presentation.navigation.WsEventDispatcherViewModel;
import com.garvira.zone.app.presentation.profile.AboutUsViewModel;
import com.garvira.zone.app.presentation.profile.ChangePasswordViewModel;
import com.garvira.zone.app.presentation.profile.EditProfileViewModel;
import com.garvira.zone.app.presentation.profile.FeedbackViewModel;
import com.garvira.zone.app.presentation.profile.LoginHistoryViewModel;
import com.garvira.zone.app.presentation.profile.NotificationSettingsViewModel;
import com.garvira.zone.app.presentation.profile.PrivacySettingsViewModel;
import com.garvira.zone.app.presentation.profile.ProfileViewModel;
import com.garvira.zone.app.presentation.profile.RealNameAuthViewModel;
import com.garvira.zone.app.presentation.profile.SettingsViewModel;
import com.garvira.zone.app.presentation.profile.TeenagerModeViewModel;
import com.garvira.zone.app.presentation.profile.TeenagerPasswordViewModel;
import com.garvira.zone.app.presentation.profile.UserProfileViewModel;
import com.garvira.zone.app.presentation.systemmessage.SystemMessageViewModel;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Provider;

// 每个 @HiltViewModel 的工厂
public final class ViewModelFactory implements Provider {
  /**
   * Source of most direct dependencies. Each field read from it is a provider, and its get() is
   * called only while a view model is being built, never when this factory is created.
   */
  public final AppComponent appComponent;

  /**
   * Supplies the SavedStateHandle for cases 4, 6, 18 and 36. Through its own appComponent field,
   * it also supplies the repositories that the use cases wrap. Direct repository arguments come
   * from the appComponent field above instead, so if the two components differed, a view model and
   * its use cases would draw on different providers.
   */
  public final ViewModelMap viewModelComponent;

  /**
   * Selects the view model that get() builds. Valid values run from 0 to 38, ordered by the view
   * model's simple class name: 0 is AboutUsViewModel and 38 is WsEventDispatcherViewModel. The
   * field is final, so one factory instance yields the same class on every call.
   */
  public final int index;

  /**
   * Only stores the three arguments and does no dependency lookup. A provider is first queried
   * when get() runs.
   */
  public ViewModelFactory(AppComponent appComponent, ViewModelMap viewModelComponent, int index) {
    this.appComponent = appComponent;
    this.viewModelComponent = viewModelComponent;
    this.index = index;
  }

   /**
    * Returns Object, so the caller casts to the class that matches index. Every call constructs a
    * fresh instance, so a caller that wants one view model per screen has to call get() once and
    * keep the result.
    */
   @Override
   public Object get() {
     // Every branch returns, so no case falls through. To add a class, pick an index and keep each
     // existing index paired with the class its case builds.
     switch (index) {
       case 0:
           // Index 0 needs only the system API, fetched with a single provider call.
           return new AboutUsViewModel(
                appComponent.systemApi.get());

       case 1:
          // Index 1: the almanac repository is the sole dependency.
          return new AlmanacViewModel(
                  appComponent.almanacRepository.get());

       case 2:
          // Index 2 builds seven auth use cases, each around its own authRepository.get() call, so
          // that provider is queried seven times. In argument order they are verify tenant, login,
          // register, SMS code, reset password, captcha and logout, followed by the credential
          // manager taken straight from appComponent.
          return new AuthViewModel(
                  new VerifyTenantUseCase(viewModelComponent.appComponent.authRepository.get()),
                  new LoginUseCase(viewModelComponent.appComponent.authRepository.get()),
                  new RegisterUseCase(viewModelComponent.appComponent.authRepository.get()),
                  new SendSmsCodeUseCase(viewModelComponent.appComponent.authRepository.get()),
                  new ResetPasswordUseCase(viewModelComponent.appComponent.authRepository.get()),
                  new GetCaptchaUseCase(viewModelComponent.appComponent.authRepository.get()),
                  new LogoutUseCase(viewModelComponent.appComponent.authRepository.get()),
                  appComponent.credentialManager.get());

       case 3:
          // Index 3 sorts before index 4 because CallManager precedes CallViewModel by name. This
          // case takes only the call manager.
          return new CallManagerViewModel(
                  appComponent.callManagerProvider.get());

       case 4:
          // Index 4 wraps the RTC repository in four call use cases: initiate, accept, reject and
          // end. It also passes the same repository directly, then the call manager, and finally
          // the per-screen SavedStateHandle.
          return new CallViewModel(
                  new InitiateCallUseCase(viewModelComponent.appComponent.rtcRepository.get()),
                  new AcceptCallUseCase(viewModelComponent.appComponent.rtcRepository.get()),
                  new RejectCallUseCase(viewModelComponent.appComponent.rtcRepository.get()),
                  new EndCallUseCase(viewModelComponent.appComponent.rtcRepository.get()),
                  appComponent.rtcRepository.get(),
                  appComponent.callManagerProvider.get(),
                  viewModelComponent.savedStateHandle);

       case 5:
          // Index 5: the user repository is the only dependency.
          return new ChangePasswordViewModel(
                  appComponent.userRepository.get());

       case 6:
          // Index 6 passes the SavedStateHandle first, unlike case 4 where it comes last. Each
          // case follows its own constructor's parameter order.
          return new ChatHistoryViewModel(
                  viewModelComponent.savedStateHandle,
                  new SearchMessagesUseCase(
                      viewModelComponent.appComponent.messageRepository.get()));

       case 7:
          // Index 7 is the largest graph. It takes the application Context from contextModule,
          // four message use cases, two reaction use cases, one favorite use case and a second
          // SearchMessagesUseCase. These come with raw repositories, the upload and download
          // managers and the emoji preferences. The group member status DAO comes from a static
          // AppComponent method rather than a provider field. Last come the WebSocket manager, the
          // notification helper and the sensitive-word repository. In total,
          // messageRepository.get() is evaluated six times in this expression.
          return new ChatViewModel(
                  ApplicationContextModule_ProvideContextFactory.provideContext(
                      appComponent.contextModule),
                  new GetMessagesUseCase(viewModelComponent.appComponent.messageRepository.get()),
                  new SendMessageUseCase(viewModelComponent.appComponent.messageRepository.get()),
                  new RecallMessageUseCase(viewModelComponent.appComponent.messageRepository.get()),
                  new LoadHistoryUseCase(viewModelComponent.appComponent.messageRepository.get()),
                  appComponent.conversationRepository.get(),
                  appComponent.messageRepository.get(),
                  appComponent.ossUploadManager.get(),
                  appComponent.fileDownloadManager.get(),
                  appComponent.emojiPreferencesManager.get(),
                  new AddReactionUseCase(viewModelComponent.appComponent.reactionRepository.get()),
                  new RemoveReactionUseCase(
                      viewModelComponent.appComponent.reactionRepository.get()),
                  new AddFavoriteUseCase(viewModelComponent.appComponent.favoriteRepository.get()),
                  new SearchMessagesUseCase(
                      viewModelComponent.appComponent.messageRepository.get()),
                  appComponent.friendRepository.get(),
                  appComponent.groupRepository.get(),
                  AppComponent.provideGroupMemberStatusDao(appComponent),
                  appComponent.authRepository.get(),
                  appComponent.userRepository.get(),
                  appComponent.webSocketManager.get(),
                  appComponent.notificationHelperProvider.get(),
                  appComponent.sensitiveWordRepository.get());

       case 8:
          // Index 8 takes seven direct dependencies: six repositories and the user API. It uses no
          // use cases and no saved state.
          return new ConversationSettingsViewModel(
                  appComponent.conversationRepository.get(),
                  appComponent.groupRepository.get(),
                  appComponent.friendRepository.get(),
                  appComponent.authRepository.get(),
                  appComponent.messageRepository.get(),
                  appComponent.userRepository.get(),
                  appComponent.userApi.get());

       case 9:
          // Index 9 builds seven conversation use cases (get, pin, mute, clear, search, mark read
          // and fetch), each over a separate conversationRepository.get() result. They are
          // followed by the raw conversation, message and friend repositories, the sync
          // coordinator, and the application Context as the final argument.
          return new ConversationViewModel(
                  appComponent.authRepository.get(),
                  appComponent.webSocketManager.get(),
                  new GetConversationsUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  new PinConversationUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  new MuteConversationUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  new ClearConversationUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  new SearchConversationsUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  new MarkConversationAsReadUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  new FetchConversationsUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  appComponent.conversationRepository.get(),
                  appComponent.messageRepository.get(),
                  appComponent.friendRepository.get(),
                  appComponent.syncCoordinator.get(),
                  ApplicationContextModule_ProvideContextFactory.provideContext(
                      appComponent.contextModule));

       case 10:
          // Index 10 depends on the user API rather than a repository, as case 8 also does for one
          // of its arguments.
          return new CreationReportViewModel(
                  appComponent.userApi.get());

       case 11:
          // Index 11 passes the Context first, then five repositories, and the upload manager
          // last.
          return new EditProfileViewModel(
                  ApplicationContextModule_ProvideContextFactory.provideContext(
                      appComponent.contextModule),
                  appComponent.authRepository.get(),
                  appComponent.userRepository.get(),
                  appComponent.conversationRepository.get(),
                  appComponent.messageRepository.get(),
                  appComponent.groupRepository.get(),
                  appComponent.ossUploadManager.get());

       case 12:
          // Index 12: get and delete favorite use cases, each wrapping its own
          // favoriteRepository.get() result.
          return new FavoritesViewModel(
                  new GetFavoritesUseCase(viewModelComponent.appComponent.favoriteRepository.get()),
                  new DeleteFavoriteUseCase(
                      viewModelComponent.appComponent.favoriteRepository.get()));

       case 13:
          // Index 13: the feedback API plus the upload manager, both taken directly.
          return new FeedbackViewModel(
                  appComponent.feedbackApi.get(), appComponent.ossUploadManager.get());

       case 14:
          // Index 14 builds FriendViewModel, while index 15 below builds FriendsViewModel from the
          // moments package, a different class with different dependencies. The nine friend use
          // cases here precede the raw repositories, the watermark store and the Context.
          return new FriendViewModel(
                  new GetFriendsUseCase(viewModelComponent.appComponent.friendRepository.get()),
                  new GetFriendRequestsUseCase(
                      viewModelComponent.appComponent.friendRepository.get()),
                  new SendFriendRequestUseCase(
                      viewModelComponent.appComponent.friendRepository.get()),
                  new AcceptFriendRequestUseCase(
                      viewModelComponent.appComponent.friendRepository.get()),
                  new RejectFriendRequestUseCase(
                      viewModelComponent.appComponent.friendRepository.get()),
                  new DeleteFriendUseCase(viewModelComponent.appComponent.friendRepository.get()),
                  new BlockFriendUseCase(viewModelComponent.appComponent.friendRepository.get()),
                  new UnblockFriendUseCase(viewModelComponent.appComponent.friendRepository.get()),
                  new UpdateFriendRemarkUseCase(
                      viewModelComponent.appComponent.friendRepository.get()),
                  appComponent.friendRepository.get(),
                  appComponent.userRepository.get(),
                  appComponent.authRepository.get(),
                  appComponent.conversationRepository.get(),
                  appComponent.messageRepository.get(),
                  appComponent.watermarkStore.get(),
                  ApplicationContextModule_ProvideContextFactory.provideContext(
                      appComponent.contextModule));

       case 15:
          // Index 15: moment, auth and friend repositories, the upload manager, and the WebSocket
          // event dispatcher that index 38 also receives.
          return new FriendsViewModel(
                  appComponent.momentRepository.get(),
                  appComponent.authRepository.get(),
                  appComponent.friendRepository.get(),
                  appComponent.ossUploadManager.get(),
                  appComponent.wsEventDispatcher.get());

       case 16:
          // Index 16 reads the auth repository and the intro preferences, which index 25 also
          // receives.
          return new GedadaCreationIntroViewModel(
                  appComponent.authRepository.get(), appComponent.introPreferences.get());

       case 17:
          // Index 17: the creation repository alone, which index 24 also takes.
          return new GedadaSimpleCreationViewModel(
                  appComponent.creationRepository.get());

       case 18:
          // Index 18: the SavedStateHandle plus the raw group repository, with no use cases.
          return new GroupJoinRequestsViewModel(
                  viewModelComponent.savedStateHandle, appComponent.groupRepository.get());

       case 19:
          // Index 19 passes the Context, then twenty-two group use cases, each over its own
          // groupRepository.get() result. These are followed by one conversation use case built on
          // the conversation repository, with the upload manager as the final argument.
          return new GroupViewModel(
                  ApplicationContextModule_ProvideContextFactory.provideContext(
                      appComponent.contextModule),
                  new GetGroupsUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new GetGroupDetailUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new CreateGroupUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new UpdateGroupUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new DismissGroupUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new JoinGroupUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new InviteMembersUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new GetGroupMembersUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new GetJoinRequestsUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new HandleJoinRequestUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new LeaveGroupUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new KickMemberUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new SetAdminUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new MuteMemberUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new TransferOwnerUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new UpdateMyNicknameUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new CreateAnnouncementUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new MarkAnnouncementReadUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new SearchGroupsUseCase(viewModelComponent.appComponent.groupRepository.get()),
                  new GetGroupFilesUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new DeleteGroupFileUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new UploadGroupFileUseCase(
                      viewModelComponent.appComponent.groupRepository.get()),
                  new GetOrCreateConversationUseCase(
                      viewModelComponent.appComponent.conversationRepository.get()),
                  appComponent.ossUploadManager.get());

       case 20:
          // Index 20: login history comes from the security API alone.
          return new LoginHistoryViewModel(
                  appComponent.securityApi.get());

       case 21:
          // Index 21: one dependency, the auth repository.
          return new MainFeatureGateViewModel(
                  appComponent.authRepository.get());

       case 22:
          // Index 22: the auth repository, the remote data source, and the watermark store, which
          // index 14 also receives.
          return new MainFriendRequestBadgeViewModel(
                  appComponent.authRepository.get(),
                  appComponent.remoteDataSource.get(),
                  appComponent.watermarkStore.get());

       case 23:
          // Index 23 gets the conversation and message DAOs from static AppComponent methods that
          // take the component, as the DAO in case 7 does. It also receives a Gson instance
          // alongside the WebSocket manager and two repositories.
          return new MessageViewModel(
                  appComponent.webSocketManager.get(),
                  appComponent.conversationRepository.get(),
                  appComponent.groupRepository.get(),
                  AppComponent.provideConversationDao(appComponent),
                  AppComponent.provideMessageDao(appComponent),
                  appComponent.gson.get());

       case 24:
          // Index 24 takes six direct dependencies, including the meeting repository, which no
          // other case here takes.
          return new MomentsViewModel(
                  appComponent.momentRepository.get(),
                  appComponent.creationRepository.get(),
                  appComponent.meetingRepository.get(),
                  appComponent.authRepository.get(),
                  appComponent.friendRepository.get(),
                  appComponent.ossUploadManager.get());

       case 25:
          // Index 25 includes the push manager, which index 34 also receives, together with the
          // intro preferences shared with index 16.
          return new NavAuthViewModel(
                  appComponent.authRepository.get(),
                  appComponent.userRepository.get(),
                  appComponent.introPreferences.get(),
                  appComponent.jPushManager.get());

       case 26:
          // Index 26 and index 27 below are built the same way from the user repository; only the
          // class differs.
          return new NotificationSettingsViewModel(
                  appComponent.userRepository.get());

       case 27:
          return new PrivacySettingsViewModel(
                  appComponent.userRepository.get());

       case 28:
         {
          // The braces give this local its own scope inside the switch. The user repository
          // provider runs before the auth repository provider, even though user is the second
          // constructor argument.
          IUserRepository userRepository = appComponent.userRepository.get();
          return new ProfileViewModel(
                  appComponent.authRepository.get(), userRepository);
         }

       case 29:
          // Index 29: the user repository only.
          return new RealNameAuthViewModel(
                  appComponent.userRepository.get());

       case 30:
          // Index 30: auth then user repository, matching the constructor order.
          return new RealNameGateViewModel(
                  appComponent.authRepository.get(), appComponent.userRepository.get());

       case 31:
          // Index 31: the user repository only.
          return new ScanQrViewModel(
                  appComponent.userRepository.get());

       case 32:
          // Index 32 adds the teenager-mode and realtime-message preferences to three repositories
          // and the WebSocket manager.
          return new SettingsViewModel(
                  appComponent.authRepository.get(),
                  appComponent.userRepository.get(),
                  appComponent.conversationRepository.get(),
                  appComponent.teenagerModePreferences.get(),
                  appComponent.realtimeMessagePreferences.get(),
                  appComponent.webSocketManager.get());

       case 33:
          // Index 33: the system message repository, with the Context as the last argument.
          return new SystemMessageViewModel(
                  appComponent.systemMessageRepository.get(),
                  ApplicationContextModule_ProvideContextFactory.provideContext(
                      appComponent.contextModule));

       case 34:
          // Index 34: the teenager-mode preferences here, and in cases 32 and 35, come from the
          // same provider field.
          return new TeenagerModeViewModel(
                  appComponent.authRepository.get(),
                  appComponent.teenagerModePreferences.get(),
                  appComponent.jPushManager.get());

       case 35:
          // Index 35: the auth repository and the teenager-mode preferences.
          return new TeenagerPasswordViewModel(
                  appComponent.authRepository.get(), appComponent.teenagerModePreferences.get());

       case 36:
          // Index 36: the SavedStateHandle first, then six repositories ending with the auth
          // repository.
          return new UserProfileViewModel(
                  viewModelComponent.savedStateHandle,
                  appComponent.userRepository.get(),
                  appComponent.friendRepository.get(),
                  appComponent.conversationRepository.get(),
                  appComponent.groupRepository.get(),
                  appComponent.messageRepository.get(),
                  appComponent.authRepository.get());

       case 37:
          // Index 37 builds four workbench use cases over separate workBenchRepository.get()
          // results, then passes the Context and the upload manager.
          return new WorkBenchViewModel(
                  new GetDailyReportsUseCase(
                      viewModelComponent.appComponent.workBenchRepository.get()),
                  new SubmitDailyReportsUseCase(
                      viewModelComponent.appComponent.workBenchRepository.get()),
                  new GetOrgMembersUseCase(
                      viewModelComponent.appComponent.workBenchRepository.get()),
                  new SubmitManagerMailboxUseCase(
                      viewModelComponent.appComponent.workBenchRepository.get()),
                  ApplicationContextModule_ProvideContextFactory.provideContext(
                      appComponent.contextModule),
                  appComponent.ossUploadManager.get());

       case 38:
          // Index 38 is the last valid index and pairs the event dispatcher with the WebSocket
          // manager.
          return new WsEventDispatcherViewModel(
                  appComponent.wsEventDispatcher.get(), appComponent.webSocketManager.get());

       // Reached for any index outside 0 to 38, such as 39 or -1. AssertionError(int) uses the
       // index as its detail message, so the value that failed appears in the stack trace.
       default:
         throw new AssertionError(index);
     }
   }
}
