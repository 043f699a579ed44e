package app.profile.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.garvira.zone.app.data.remote.dto.response.VersionInfoDto

/**
 * Lays out the new version's number and its release notes.
 */
@Composable
fun AboutUpdateDialogContent(updateInfo: VersionInfoDto) {
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
    ) {
        Text(text = "版本 " + updateInfo.version.orEmpty())
        Text(text = updateInfo.description.orEmpty())
    }
}

/** Fixed parts of the about-us update dialog. */
object AboutDialogParts {
    val title: @Composable () -> Unit = { Text(text = "发现新版本") }
}
