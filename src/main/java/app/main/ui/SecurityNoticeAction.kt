package app.main.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.data.local.preferences.SecurityNoticePreferences
import com.garvira.zone.app.util.PictureSelectorHelper
import app.moments.friends.MediaSelectionUpdater
import app.moments.friends.PublishMedia

/**
 * Click action: flag 0 hides the security notice and marks it as shown;
 * any other flag opens the media picker for the slots left out of nine.
 */
class SecurityNoticeAction(
    private val appContext: Context,
    private val showNotice: MutableState<Any?>,
    private val flag: Int
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (flag) {
            0 -> {
                showNotice.value = false
                SecurityNoticePreferences.markShown(appContext)
            }
            else -> {
                // A nonzero flag requires showNotice to hold a List, or the cast throws. For
                // example, 4 items leave 5 slots.
                val remaining = 9 - (showNotice.value as List<*>).size
                // With nine or more items already selected, no picker opens.
                if (remaining > 0) {
                    PictureSelectorHelper.selectMedia(appContext, remaining, MediaSelectionUpdater(showNotice as MutableState<List<PublishMedia>>))
                }
            }
        }
    }
}
