/*
 * Builds the Android view for a remote user's video: viewType 0 gives a SurfaceView and any other
 * value a TextureView. Either view is registered with the Agora manager for uid before being
 * returned.
 */
package app.call.ui

import android.content.Context
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.garvira.zone.app.presentation.call.CallViewModel

private class RemoteVideoViewFactory(
    private val viewType: Int,
    private val viewModel: CallViewModel,
    private val uid: Int
) : (Context) -> View {
    override fun invoke(context: Context): View {
        return when (viewType) {
            0 -> SurfaceView(context).also {
                viewModel.callManager.agoraRtcManager.setupRemoteVideo(uid, it)
            }
            else -> TextureView(context).also {
                viewModel.callManager.agoraRtcManager.setupRemoteVideo(uid, it)
            }
        }
    }
}
