/*
 * Navigates to the call screen when an incoming call is pending. run reads the state once and
 * returns with no effect if it is null. Otherwise it clears the incoming call on the call manager
 * and pushes a call route built from the call's fields.
 */
package app.navigation2

import android.net.Uri
import androidx.compose.runtime.State
import com.garvira.zone.app.data.rtc.IncomingCallInfo
import com.garvira.zone.app.domain.model.MediaType
import com.garvira.zone.app.presentation.call.CallManagerViewModel
import androidx.navigation.NavController

class IncomingCallNavigationJob(
    val incomingCallState: State<IncomingCallInfo?>,
    val callManagerViewModel: CallManagerViewModel,
    val navController: NavController
) {
    suspend fun run() {
        val incomingCall = incomingCallState.value
        if (incomingCall == null) {
            return
        } else {
            callManagerViewModel.callManager.clearIncomingCall()
            // Identity check against MediaType.VIDEO; any other media type gives false.
            val isVideoCall = incomingCall.mediaType === MediaType.VIDEO
            val callId = incomingCall.callId
            val callerId = incomingCall.callerId
            // Encoding escapes reserved characters, so a caller name such as A&B becomes A%26B and
            // cannot split the query string.
            val callerNameEncoded = Uri.encode(incomingCall.callerName)
            val tokenEncoded = Uri.encode(incomingCall.token)
            val channelEncoded = Uri.encode(incomingCall.channel)
            val stringBuilder = (StringBuilder())
            stringBuilder.append("call/")
            stringBuilder.append(callId)
            stringBuilder.append("/")
            stringBuilder.append(callerId)
            stringBuilder.append("/")
            stringBuilder.append(isVideoCall)
            stringBuilder.append("/")
            stringBuilder.append(true)
            stringBuilder.append("?callerName=")
            stringBuilder.append(callerNameEncoded)
            stringBuilder.append("&token=")
            stringBuilder.append(tokenEncoded)
            stringBuilder.append("&channel=")
            stringBuilder.append(channelEncoded)
            // For call id 7 and caller id 3 on a video call, the route starts call/7/3/true/true
            // and is followed by the three query parameters.
            this.navController.navigate(stringBuilder.toString())
            return
        }
    }
}
