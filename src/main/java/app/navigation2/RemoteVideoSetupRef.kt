/*
 * Exposes the call view model's remote video setup as a (uid, view) callback that forwards both
 * values to its RTC manager.
 */
package app.navigation2

import android.view.View
import com.garvira.zone.app.presentation.call.CallManagerViewModel

class RemoteVideoSetupRef(private val model: CallManagerViewModel) : Function2<Int, View, Unit> {
  override fun invoke(remoteUid: Int, view: View) {
    model.callManager.agoraRtcManager.setupRemoteVideo(remoteUid, view)
  }
}
