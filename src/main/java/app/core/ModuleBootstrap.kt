/*
 * Gathers small pieces of app-wide setup behind one class and its companion: creating singletons,
 * building quoted trigger names, wiring the AndroidX lifecycle reporting fragment into an
 * activity, and forwarding lifecycle events to an activity's registry. The instance methods are
 * fixed defaults: they return constants, hand back their argument, or do nothing. The exception is
 * configure, which fills an EncoderConfig with a fixed table of class-to-encoder pairs. The
 * companion's two instance fields are the only state. The lifecycle helpers take the activity as
 * an argument and keep nothing between calls, so they can be called in any order.
 */
package app.core

import android.app.Activity
import android.os.Build
import android.text.Spannable
import android.text.method.KeyListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ReportFragment
import com.google.firebase.encoders.config.Configurator
import com.google.firebase.encoders.config.EncoderConfig
import futures.FutureCombiner
import module.ModuleLifecycle
import observer.ModuleListener
import observer.ModuleObserver
import provider.ProviderFuture
import java.util.Collections

/**
 * Being open lets subclasses replace the no-op defaults below. The empty primary constructor keeps
 * creation free of side effects.
 */
open class ModuleBootstrap() : ModuleLifecycle, ModuleObserver, Configurator {

    /**
     * Ignores its argument and only delegates to the primary constructor; initInstance creates its
     * object through this overload.
     */
    constructor(ignored: Int) : this()

    companion object {
        // Created eagerly when the companion is first touched, and a separate object from whatever
        // sharedInstance later holds.
        val INSTANCE = ModuleBootstrap()
        // Stays null until initInstance runs. Because it is a public var, code outside the
        // synchronized method can still assign it.
        var sharedInstance: ModuleBootstrap? = null

        // The lock is the companion object, so concurrent first calls create at most one instance
        // through this method. Later calls find it set and return without change.
        @Synchronized
        fun initInstance() {
            if (sharedInstance == null) sharedInstance = ModuleBootstrap(0)
        }

        // Wraps the joined name in backticks so SQL treats it as one quoted identifier; for
        // example ("user", "INSERT") gives `room_table_modification_trigger_user_INSERT` with the
        // backticks included. The arguments are inserted as they are, so backticks inside them are
        // not escaped.
        fun triggerTableName(tableName: String, triggerType: String): String {
            return "`room_table_modification_trigger_${tableName}_${triggerType}`"
        }

        // Adds the lifecycle reporting fragment to the activity if it is not there yet.
        fun attachReportFragment(activity: Activity) {
            // On API 29 and above, activity lifecycle callbacks are registered as well; the
            // fragment below is added on every API level. The callback is registered on each call,
            // whether or not the fragment is already present.
            if (Build.VERSION.SDK_INT >= 29) {
                activity.registerActivityLifecycleCallbacks(ReportFragment.LifecycleCallbacks())
            }
            // This is the platform android.app FragmentManager, not the AndroidX one, matching the
            // fragment type added below.
            val fm = activity.fragmentManager
            if (fm.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
                // The fragment is added under a fixed tag so the lookup on the line above can find
                // it on any later call.
                fm.beginTransaction().add(ReportFragment(), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit()
                // commit only schedules the transaction. Running pending transactions now makes
                // the fragment findable right away, so an immediate second call sees the tag and
                // does not add a second fragment.
                fm.executePendingTransactions()
            }
        }

        // Does nothing when the activity is not a LifecycleOwner or when its lifecycle is some
        // other Lifecycle implementation. Only a LifecycleRegistry accepts events pushed from
        // outside.
        fun dispatchLifecycleEvent(activity: Activity, event: Lifecycle.Event) {
            val owner = activity as? LifecycleOwner
            // The two safe casts fold every unsupported case into the early return. For example, a
            // plain Activity that is not a LifecycleOwner makes owner null, so reg is null and the
            // method returns.
            val reg = (owner?.lifecycle as? LifecycleRegistry) ?: return
            reg.handleLifecycleEvent(event)
        }
    }

    /**
     * Always reports false, and setEnabledFlag below stores nothing, so this value never changes.
     */
    fun isEnabled(): Boolean = false
    fun setEnabledFlag(b: Boolean) {}
    /**
     * Returns false for every Spannable without reading it.
     */
    fun hasSpannable(s: Spannable): Boolean = false
    fun onDestroy() {}
    /**
     * Pass-through: the same connection object comes back, and null stays null; the EditorInfo is
     * not read.
     */
    fun wrapInputConnection(conn: InputConnection?, attrs: EditorInfo?): InputConnection? = conn
    /**
     * Returns the listener it was given, null included, without wrapping it.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? = listener
    fun setVisibleFlag(b: Boolean) {}
    /**
     * x, y and args are all ignored. Every call hands the same kind of input to
     * FutureCombiner.combine: an immutable empty list, so there are no futures to combine.
     */
    override fun createMessage(x: Int, y: Int, args: List<*>?): ProviderFuture<*> {
        val emptyList = Collections.emptyList<Any?>()
        return FutureCombiner.combine(emptyList)
    }
    /**
     * The observer callbacks here and on the next lines are empty, so registering this object as
     * an observer has no effect.
     */
    override fun onEvent(arg: Int, value: Any?) {}
    override fun onLevelChanged(level: Int) {}
    override fun onReset() {}
    override fun onListenerAdded(listener: ModuleListener) {}

    /**
     * Each call binds a class to the encoder used for its instances. EncoderConfig.registerEncoder
     * is generic, so each encoder must accept the class it is paired with or a supertype; a
     * mismatched pair fails to compile. Registering only stores the pairing; no encoder runs until
     * the config is used to encode an object.
     */
    override fun configure(config: EncoderConfig<*>) {
        // Encoders are passed as existing values, not constructed here. Calling configure again
        // passes the same encoder values to the new config.
        config.registerEncoder(ConfigHolder3::class.java, ConfigHolder3Encoder)
        config.registerEncoder(ModelOptions::class.java, ModelOptionsEncoder)
        config.registerEncoder(ModelDetails::class.java, ModelDetailsEncoder)
        config.registerEncoder(ModelSource::class.java, ModelSourceEncoder)
        // A pairing is decided only by the class given as the first argument, so moving a line
        // changes nothing unless two lines name the same class.
        config.registerEncoder(ModelInfo::class.java, ClassRef)
        config.registerEncoder(ModelRecordData::class.java, ModelRecordDataEncoder)
        config.registerEncoder(ModelRegistry::class.java, PlayerDismissAction)
        config.registerEncoder(PlaceholderBase1::class.java, ComposableScreenL)
        config.registerEncoder(ModelSink::class.java, CombineResultMapper)
        config.registerEncoder(ModelLoggingBase::class.java, ErrorEncoder)
        config.registerEncoder(RangeChecker::class.java, TensorShapeEncoder)
        config.registerEncoder(OptionsErrorHolder::class.java, OptionsErrorEncoder)
        config.registerEncoder(BaseSample::class.java, ScaffoldBodyLambda)
        config.registerEncoder(LabelMapper::class.java, ComposableScreenP)
        config.registerEncoder(LogSinkBase::class.java, LogSinkEncoder)
        config.registerEncoder(BaseMetricModel::class.java, BaseMetricModelEncoder)
        config.registerEncoder(BaseTraceHolder::class.java, SelectScreenRecomposeBlock)
        config.registerEncoder(EventHolder::class.java, InferenceLogEventEncoder)
        config.registerEncoder(TraceHolder::class.java, TraceEncoder)
        config.registerEncoder(ModelResult::class.java, ErrorCodeEncoder5)
        config.registerEncoder(PlaceholderBase12::class.java, AttachmentUploadCoroutine)
        config.registerEncoder(LogEventBase::class.java, ChatEventFlow)
        config.registerEncoder(ErrorOptionsHolder::class.java, ErrorCodeEncoder2)
        config.registerEncoder(OptionsHolder::class.java, EmptyClickHandler)
        // The list is one straight run of calls with no branching, so every pair is registered on
        // every call to configure.
        config.registerEncoder(SessionHolderBase::class.java, VoiceStateEffect)
        config.registerEncoder(BaseEventModel::class.java, EmptyIntCallback)
        config.registerEncoder(EventLogger2::class.java, EmptyCallback)
        config.registerEncoder(LogSinkBaseTwo::class.java, DetectorOptionsEncoder4)
        config.registerEncoder(PlaceholderBase11::class.java, InputBarContent)
        config.registerEncoder(ModelFilter::class.java, PermissionResultCallback2)
        config.registerEncoder(PlaceholderHolder::class.java, MessageInputBarScopeUpdate)
        config.registerEncoder(PlaceholderBase3::class.java, DialogState)
        config.registerEncoder(PlaceholderBaseD::class.java, PressToTalkPointerFilter)
        config.registerEncoder(ExtraHolder::class.java, RecordingOverlayContent)
        config.registerEncoder(BaseRecord::class.java, DetectorOptionsEncoder3)
        config.registerEncoder(ConfigHolder2::class.java, AudioRecorderUtil)
        config.registerEncoder(ResultHolder::class.java, FrameConfigEncoder)
        config.registerEncoder(LabelOverlay::class.java, ConfidenceEncoder)
        config.registerEncoder(BaseEncoderSix::class.java, CloseIconContent)
        config.registerEncoder(PlaceholderBase5::class.java, GroupUiState)
        config.registerEncoder(IdentifiedHolder::class.java, IdentifiedLanguageEncoder)
        config.registerEncoder(LanguageHolder::class.java, LanguageEncoder2)
        config.registerEncoder(ChatHolder::class.java, AttachmentHandler)
        config.registerEncoder(OutputTensor::class.java, BooleanSetterLambda)
        config.registerEncoder(PlaceholderBaseI::class.java, InviteLambda)
        config.registerEncoder(ScreenUtils::class.java, UpdateGroupTitleCoroutine)
        config.registerEncoder(CoroutineDispatchers::class.java, MemberSelectionContent)
        config.registerEncoder(DefaultValues::class.java, ReactionChipUpdateScope)
        config.registerEncoder(ModelHolderBase::class.java, FriendCheckBlock)
        config.registerEncoder(MeetingHolder::class.java, MeetingListContent)
        config.registerEncoder(CommonUtils2::class.java, StartDatePickerContent)
        config.registerEncoder(FriendHolder::class.java, FriendItem)
        config.registerEncoder(AppUtils::class.java, FriendType)
        config.registerEncoder(ChatUtils::class.java, RealNameAuthLaunchedEffect)
        config.registerEncoder(FlowUtils::class.java, FriendsUiState)
        config.registerEncoder(SegmentTreeUpdater::class.java, SortComparator)
        config.registerEncoder(ReleaseHolder::class.java, ClearSelectionAction)
        config.registerEncoder(FeatureFlags::class.java, CombineGroupState)
        config.registerEncoder(PlayerConstants::class.java, LoadContactCardAction)
        config.registerEncoder(ModelConfig::class.java, ComposableScreenK)
        config.registerEncoder(ModelRecord::class.java, ModelInfoEncoder)
        config.registerEncoder(ViewListenerAdapter::class.java, DragOffsetHelper)
        config.registerEncoder(KeyDispatchHelper::class.java, CheckStateFlags)
        config.registerEncoder(ModelRequest::class.java, MemberActionCallback)
        // To change how a class is encoded, edit its line here. Any new encoder must be typed to
        // accept that class, or this call will not compile.
        config.registerEncoder(NavHolder::class.java, LogEventKeyEncoder2)
        config.registerEncoder(RefreshEvent::class.java, ButtonLabelLambda)
        config.registerEncoder(ViewGroupCompat::class.java, DefaultOnConfirmLambda)
        config.registerEncoder(ClassHolder::class.java, DefaultOnCancelLambda)
        config.registerEncoder(ClearEvent::class.java, MutableStateFlow)
        config.registerEncoder(ChatViewModelHelper::class.java, DefaultTitleLambda)
        config.registerEncoder(QuickAccessContent::class.java, InferenceDurationStatsEncoder)
        config.registerEncoder(BubbleContentLambda::class.java, ErrorEventEncoder)
        config.registerEncoder(ActionLambda::class.java, MomentLoadSuccess)
        config.registerEncoder(ReactionHolder::class.java, AddReactionAction)
        config.registerEncoder(MemberRemoveLambda::class.java, EventKeyStatsEncoder)
        config.registerEncoder(EventLogger::class.java, ClearConversationCoroutine)
        config.registerEncoder(Attachment::class.java, EventCountEncoder)
        config.registerEncoder(CoroutineLauncher::class.java, GroupTarget)
        config.registerEncoder(AppContextHolder::class.java, JoinRequestClickLambda)
        config.registerEncoder(ComposableScreenS::class.java, ChatTarget)
        config.registerEncoder(ScoreFilter::class.java, ScoreFilterEncoder)
        config.registerEncoder(BubbleHolder::class.java, BubbleEncoder)
        config.registerEncoder(EventBase::class.java, LoadGroupsCoroutine)
        config.registerEncoder(ModelCallback::class.java, ButtonLabelContent)
        config.registerEncoder(ImageHolderBase::class.java, SettingsUiState)
        config.registerEncoder(ModelSession::class.java, ModelSessionEncoder)
        config.registerEncoder(BufferHolderBase::class.java, BenchmarkEncoder)
        config.registerEncoder(PlaceholderBase4::class.java, MenuDialogContentLambda)
        config.registerEncoder(PlaceholderHolder2::class.java, ModelErrorEncoder)
        config.registerEncoder(ModelHolderThree::class.java, ModelHolderEncoder)
        config.registerEncoder(ModelLoader2::class.java, MetricsSummaryEncoder)
        config.registerEncoder(ThreadPoolHolder::class.java, ThreadPoolEncoder)
        config.registerEncoder(BaseConfig::class.java, DefaultCallbackHolderA)
        config.registerEncoder(AbstractSession::class.java, AuthInfoFlowLambda)
        config.registerEncoder(ConfigHolder::class.java, GroupMessageItem)
        config.registerEncoder(AuthHolder::class.java, AuthInfoFlow)
        config.registerEncoder(PlaceholderBaseF::class.java, AppBarIcons)
        config.registerEncoder(ImageConverter::class.java, ImageConverterEncoder)
        config.registerEncoder(BoundingBoxes::class.java, EventTypeEncoder2)
        config.registerEncoder(OptionsHolder2::class.java, ErrorCodeOptionsEncoder)
        config.registerEncoder(UseCaseHolder::class.java, UseCasesEncoder)
        config.registerEncoder(ImageInfoHolderBase::class.java, PasswordInputListener)
        config.registerEncoder(MetricHolderBase::class.java, MomentsUiState)
        config.registerEncoder(PlaceholderBase6::class.java, EventTypeEncoder)
        config.registerEncoder(ModelListener::class.java, EventTypeEncoder3)
        config.registerEncoder(BrandLoginBodyLambda::class.java, CreationUiState)
        config.registerEncoder(ModelHolder2::class.java, LanguageEncoder)
        config.registerEncoder(BaseEncoderFour::class.java, ModelEncoder4)
        config.registerEncoder(LogSinkBaseFour::class.java, CommonLogEventEncoder)
        config.registerEncoder(ComposeViewUtils::class.java, MemberRowContent)
        config.registerEncoder(PlaceholderBase8::class.java, DateLabel)
        config.registerEncoder(LogSinkBaseSix::class.java, SupportedFormatsEncoder)
        config.registerEncoder(ResultHolder2::class.java, GroupStateCollector)
        config.registerEncoder(ModelBase::class.java, ErrorCodeEncoder4)
        config.registerEncoder(OptionsHolder3::class.java, OptionsEncoder5)
        config.registerEncoder(BaseResult::class.java, InferenceImageInfoEncoder)
        config.registerEncoder(ClickAction::class.java, InferenceStatsEncoder)
        config.registerEncoder(GraphOperations::class.java, DefaultOnDismissLambda)
        config.registerEncoder(PlaceholderBaseG::class.java, PlaceholderEncoder2)
        config.registerEncoder(ModelLoggingBaseThree::class.java, ChatFooter)
        config.registerEncoder(AppBarHolder::class.java, TopBarContentLambda)
        config.registerEncoder(ComposableHolder::class.java, TopBarRecomposeBlock)
        config.registerEncoder(ClientFactory::class.java, LogEventKeyEncoder3)
        config.registerEncoder(ResultHolderBase::class.java, ErrorDetectorEncoder)
        // An encoder value can be paired with more than one class only if its type accepts each of
        // them; the generic bound on registerEncoder checks this for every line.
        config.registerEncoder(PlaceholderBase7::class.java, DefaultCallbackHolderF)
        config.registerEncoder(BaseEncoderSeven::class.java, DefaultCallbackHolderE)
        config.registerEncoder(ModelHolder3::class.java, TextDetectionEncoder)
        config.registerEncoder(ModelValidator::class.java, DetectionTypeEncoder)
        config.registerEncoder(ModelStatus::class.java, ModelStatusEncoder)
        config.registerEncoder(SendHolder::class.java, OptionsTypeEncoder)
        config.registerEncoder(BaseEncoderOne::class.java, LogOptionsEncoder)
        config.registerEncoder(ModelHolder4::class.java, ModelEncoder5)
        config.registerEncoder(BaseOptions2::class.java, AuthInfoCollector)
        config.registerEncoder(ProfileActionLambda::class.java, EventCountStatsEncoder)
        config.registerEncoder(ApmLogger::class.java, OptionsEncoder2)
        config.registerEncoder(ResponseCache::class.java, OptionsEncoder4)
        config.registerEncoder(FrameHolder::class.java, AuthEncoder)
        config.registerEncoder(FrameBuffer::class.java, MemberSelection)
        config.registerEncoder(FieldHolder::class.java, DefaultLambdas)
        config.registerEncoder(LogSinkBaseThree::class.java, MentionEntry)
        config.registerEncoder(ViewHost::class.java, LogEventKeyEncoderC)
        config.registerEncoder(ConfigSource::class.java, ChatUiState)
        config.registerEncoder(BitmapCropper::class.java, MentionItem)
        config.registerEncoder(ModelDownloader::class.java, OptionsEncoder)
        config.registerEncoder(AbstractPayload::class.java, MemberSelectItemRecomposeBlock)
        config.registerEncoder(AppColors2::class.java, DefaultSubtitleLambda)
        config.registerEncoder(ModelParams::class.java, BrandTextField)
        config.registerEncoder(ErrorHolder::class.java, ErrorCodePropertyEncoder)
        config.registerEncoder(ModelObserver::class.java, ChatAvatar)
        config.registerEncoder(BaseEncoder::class.java, GroupMember2)
        config.registerEncoder(LoginSubmitHandler::class.java, FeedbackUiState)
        config.registerEncoder(NavOptionsState::class.java, MeetingData)
        config.registerEncoder(InputTensor::class.java, ColorTokens)
        config.registerEncoder(JoinHolder::class.java, JoinRequest)
        config.registerEncoder(PlaceholderBaseC::class.java, JoinRequestStatus)
        config.registerEncoder(PlaceholderBaseB::class.java, MentionLaunchedEffect)
        config.registerEncoder(InitialLetterHelper::class.java, CalendarDayRestart)
        config.registerEncoder(TextFallbackUtil::class.java, FriendUiState)
        config.registerEncoder(BaseEncoderThree::class.java, DefaultCallbackHolderB)
        config.registerEncoder(FrameHolderBase::class.java, DefaultCallbackHolderC)
        config.registerEncoder(TokenHolder::class.java, ComposableContent)
        config.registerEncoder(PlaceholderBase2::class.java, TeenagerModeState)
        config.registerEncoder(GroupHolder::class.java, GroupItemKeyLambda)
        config.registerEncoder(ModelEvent::class.java, FieldValue)
        config.registerEncoder(EntryHolderBase::class.java, EntryEncoder)
        config.registerEncoder(RangeHolder::class.java, UserSelectedAreaEncoder)
        config.registerEncoder(ChatHolder2::class.java, DefaultBackClickHandler)
        config.registerEncoder(EmojiFontHelper::class.java, FontEncoder)
        config.registerEncoder(ResultParser::class.java, ErrorCodeEncoder3)
        config.registerEncoder(ModelLoggingBaseTwo::class.java, ModelLoggingEncoder)
        config.registerEncoder(ModelLoggingHolder::class.java, ModelLoggingEncoder2)
        config.registerEncoder(ResultCallback::class.java, DeleteMessageAction)
        config.registerEncoder(ThemeColors::class.java, NoOpClickHandler)
        config.registerEncoder(MetricsCollector::class.java, DefaultCallbackHolderD)
        // Classes without a line in this method get no encoder from this configurator and depend
        // on whatever else the config already holds.
        config.registerEncoder(ModelCache::class.java, TabLabelContent)
        config.registerEncoder(TextRecognizer::class.java, HandwritingStrategyEncoder)
        config.registerEncoder(FrameProcessor::class.java, UseRecognitionEncoder)
        config.registerEncoder(BaseOptions::class.java, IndexBarRecomposeBlock)
        config.registerEncoder(LogSinkBaseEight::class.java, ContactEntry)
        config.registerEncoder(BaseTrace::class.java, TotalGroupsEncoder)
        config.registerEncoder(BaseEvent::class.java, MenuCardColors)
        config.registerEncoder(AbstractBatch::class.java, EmojiCategory)
        config.registerEncoder(ListHolder::class.java, GridItemContent)
        config.registerEncoder(StackHolder::class.java, StackFrameEncoder)
        config.registerEncoder(AbstractRecord::class.java, AvatarConstants)
        config.registerEncoder(PlaceholderBaseA::class.java, MemberActionHandler)
        config.registerEncoder(FeatureFlags2::class.java, GroupEntry)
        config.registerEncoder(ModelLoader::class.java, ModelLoadEventEncoder)
        config.registerEncoder(ModelTask::class.java, RemoveReactionAction)
        config.registerEncoder(DataHolderBase::class.java, FileUploadCoroutine)
        config.registerEncoder(NmsSuppressor::class.java, PointEncoder)
        config.registerEncoder(DetectionResult::class.java, SubjectSegmenterEncoder)
        config.registerEncoder(LogSinkHolder::class.java, LogSinkEncoder2)
        config.registerEncoder(RecordHolderBase::class.java, RecordEncoder)
        config.registerEncoder(AnchorGenerator::class.java, AnchorEncoder)
        config.registerEncoder(LogSinkBaseFive::class.java, DefaultCallbackHolderH)
        config.registerEncoder(ProfileUiState::class.java, ConversationSettingsState)
        config.registerEncoder(ComposableScreenN::class.java, ComposableScreenJ)
        config.registerEncoder(StatsHolderBase::class.java, MenuItemActionLambda)
        // This is the last registration; configure returns nothing, and the config it was given
        // now holds all the pairs above.
        config.registerEncoder(ScrollHolder::class.java, ScrollToLatestAction)
    }
}
