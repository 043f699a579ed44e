/*
 * Serves as one function object with two unrelated jobs, picked by the private kind flag that each
 * constructor sets. With kind 0 it sets up a MediaPlayer for a local audio file, connects its
 * prepared, completion and error listeners to Compose state holders, and starts asynchronous
 * preparation. It then returns a disposal that releases the player. With kind 1 it adds two keyed
 * items for one moment to a LazyListScope: the detail item and its comments item. Both modes share
 * the eight untyped fields, so each constructor fills them in its own order and invoke casts them
 * back for its branch.
 */
package chat.components

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.call.ui.ComposeUtils
import logging.AppLogger
import app.moments.friends.MomentDetailItem
import app.moments.friends.MomentDetailItemLambda
import app.moments.friends.PublishMedia
import app.moments.MomentsUiState
import com.garvira.zone.app.domain.model.MomentComment
import androidx.compose.runtime.DisposableEffectScope
import com.garvira.zone.app.domain.model.Moment
import com.garvira.zone.app.presentation.moments.friends.FriendsViewModel
import java.io.File

/** 音频播放器或朋友圈列表构建。 */
class AudioPlayerOrMomentLambda private constructor(private val kind: Int) : (Any) -> Any {

    /**
     * Holds the MediaPlayer for kind 0 or the Moment for kind 1. Both constructors set it, so
     * invoke never reads it uninitialised.
     */
    private lateinit var playerOrMoment: Any
    private var fileOrModel: Any? = null
    private var stateOrCallback: Any? = null
    private var playingState: Any? = null
    private var completedState: Any? = null
    private var progressState: Any? = null
    private var durationState: Any? = null
    private var errorState: Any? = null

    /**
     * Kind 0 constructor. invoke casts its argument to DisposableEffectScope in this mode.
     */
    constructor(
        mediaPlayer: MediaPlayer,
        file: File,
        playing: MutableState<Boolean>,
        duration: MutableIntState,
        completed: MutableState<Boolean>,
        progress: MutableFloatState,
        intState: MutableIntState,
        error: MutableState<String?>
    ) : this(0) {
        this.playerOrMoment = mediaPlayer
        this.fileOrModel = file
        // duration goes into stateOrCallback and reaches PreparedListener together with playing,
        // while intState is the counter handed to the completion listener.
        this.stateOrCallback = duration
        this.playingState = playing
        this.completedState = completed
        this.progressState = progress
        this.durationState = intState
        this.errorState = error
    }

    /**
     * Kind 1 constructor. Go by the casts in invoke rather than the parameter names: onReplyClick
     * is used as the (String) callback, emptyState as State<MomentsUiState>, emptyListState as
     * MutableState<Moment?>, onDeleteClick as the Pair<Long, MomentComment> state and onEditClick
     * as the String state. The star-typed casts are unchecked, so a wrong type only fails where
     * the value is used.
     */
    constructor(
        moment: Moment,
        viewModel: FriendsViewModel,
        onMoreClick: (List<PublishMedia>, Int) -> Unit,
        onReplyClick: (String) -> Unit,
        emptyState: State<*>,
        emptyListState: MutableState<*>,
        onDeleteClick: MutableState<*>,
        onEditClick: MutableState<*>
    ) : this(1) {
        this.playerOrMoment = moment
        this.fileOrModel = viewModel
        this.stateOrCallback = onMoreClick
        this.playingState = emptyListState
        this.completedState = onDeleteClick
        this.progressState = emptyState
        this.durationState = onReplyClick
        this.errorState = onEditClick
    }

    /**
     * Kind 0 takes the DisposableEffectScope, starts preparing the player and returns its disposal
     * (the player released). Kind 1 requires a LazyListScope, adds two items and returns Unit.
     */
    override operator fun invoke(scope: Any): Any {
        if (kind == 0) {
            val mediaPlayer = playerOrMoment as MediaPlayer
            try {
                val file = fileOrModel as File
                // reset puts the player back in the idle state, so setDataSource is allowed even
                // if this player was used before.
                mediaPlayer.reset()
                mediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                mediaPlayer.setDataSource(file.absolutePath)
                mediaPlayer.setOnPreparedListener(
                    PreparedListener(
                        playingState as MutableState<Boolean>,
                        stateOrCallback as MutableIntState
                    )
                )
                mediaPlayer.setOnCompletionListener(
                    PlaybackCompletionListener(
                        completedState as MutableState<Boolean>,
                        progressState as MutableFloatState,
                        durationState as MutableIntState
                    )
                )
                mediaPlayer.setOnErrorListener(
                    MediaErrorListener(errorState as MutableState<String?>, 1)
                )
                // prepareAsync returns at once and the result arrives later through the listeners,
                // so they must be registered before this call.
                mediaPlayer.prepareAsync()
            } catch (e: Exception) {
                // A failure in any setup call, such as a missing file or an illegal player state,
                // is logged and becomes the error text "无法播放: " plus the message. It is not
                // rethrown.
                AppLogger.e(e, "AudioFileViewer init failed")
                (errorState as MutableState<String?>).value = "无法播放: " + e.message
            }
            // The disposal is returned even when setup failed, so the player is always released
            // when the effect leaves composition. Errors from release are ignored.
            return (scope as DisposableEffectScope).onDispose { try { mediaPlayer.release() } catch (e: Exception) { } }
        }
        // Any kind other than 0 lands here, and the cast throws if the argument is not a
        // LazyListScope.
        val listScope = scope as LazyListScope
        val moment = playerOrMoment as Moment
        val viewModel = fileOrModel as FriendsViewModel
        // The two prefixes keep the two keys of one moment apart, and the id keeps them apart
        // across moments, because LazyColumn rejects duplicate keys.
        listScope.item(
            key = ComposeUtils.concat("moment-", moment.id)
        ) {
            // The item is built and then invoked at once with this item scope. It receives all six
            // stored callbacks and states.
            MomentDetailItem(
                moment,
                viewModel,
                stateOrCallback as (List<PublishMedia>, Int) -> Unit,
                durationState as (String) -> Unit,
                progressState as State<MomentsUiState>,
                playingState as MutableState<Moment?>,
                completedState as MutableState<Pair<Long, MomentComment>?>,
                errorState as MutableState<String?>
            )(this)
        }
        listScope.item(
            key = ComposeUtils.concat("comments-", moment.id)
        ) {
            // The comments item needs only the UI state and the comment-pair state.
            MomentDetailItemLambda(
                moment,
                viewModel,
                progressState as State<MomentsUiState>,
                completedState as MutableState<Pair<Long, MomentComment>?>
            )(this)
        }
        // Unit is returned so that this branch also fits the (Any) -> Any signature.
        return Unit
    }
}
