/*
 * Shows the user's login history. The screen reads state from a Hilt-provided
 * LoginHistoryViewModel, asks it once to load, and then shows a spinner, an error text, an
 * empty-list message or a scrolling list. Each record goes through LoginHistoryItem, which derives
 * an icon, a device label and a local time string from the LoginHistoryDto. It then hands these to
 * loginHistoryItemContent for layout. The view model holds the loading and error state; these
 * composables only read it and send LoadHistory.
 */
package app.profile.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Computer
import androidx.compose.material.icons.outlined.Language
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.garvira.zone.app.data.remote.dto.response.LoginHistoryDto
import com.garvira.zone.app.presentation.profile.LoginHistoryViewModel
import java.util.Locale

@Composable
fun LoginHistoryScreen(
    onBackClick: () -> Unit,
    model: LoginHistoryViewModel = hiltViewModel()
) {
    // The delegate reads the state flow's current value, so each new emission recomposes and can
    // switch the branch chosen below.
    val state by model.state.collectAsState()

    // Keyed on Unit, the effect runs once when the screen enters composition and not on
    // recomposition, so history is requested a single time per visit.
    LaunchedEffect(Unit) {
        model.onIntent(LoginHistoryIntent.LoadHistory)
    }

    Scaffold(
        topBar = {
            ProfileTopBar(
                title = "登录记录",
                onBackClick = onBackClick
            )
        }
    ) { innerPadding ->
        fun buildModifier(innerPadding: PaddingValues) = androidx.compose.ui.Modifier.padding(innerPadding)
        buildModifier(innerPadding).fillMaxSize().let { mod ->
            androidx.compose.foundation.layout.Box(modifier = mod) {
                // Order matters: loading wins over an error, and items are only shown when neither
                // is set, so a list is hidden while loading or after a failure.
                when {
                    state.isLoading -> androidx.compose.material3.CircularProgressIndicator()
                    state.error != null -> {
                        val loadError = state
                        // orEmpty keeps the text a plain String even though the error property is
                        // declared nullable.
                        Text(text = loadError.error.orEmpty(), color = MaterialTheme.colorScheme.error)
                    }
                    else -> {
                        val successList = state.items
                        // A successful load with no records shows a placeholder message instead of
                        // a blank area.
                        if (successList.isEmpty()) {
                            Text(text = "暂无登录记录", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        } else {
                            LazyColumn {
                                items(successList) { item: LoginHistoryDto ->
                                    LoginHistoryItem(item = item)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun LoginHistoryItem(item: LoginHistoryDto) {
    // Android and iOS share the phone icon and web gets the globe; any other or unknown type falls
    // back to the computer icon.
    val icon = when (item.deviceType) {
        "android" -> Icons.Outlined.PhoneAndroid
        "ios" -> Icons.Outlined.PhoneAndroid
        "web" -> Icons.Outlined.Language
        else -> Icons.Outlined.Computer
    }

    // The label takes the first non-blank of model, name and type, then adds the OS version in
    // brackets. For example, a blank model and name, type "web" and version "10" give "Web (10)".
    val deviceName = buildString {
        if (item.deviceModel.isNotBlank()) {
            append(item.deviceModel)
        } else if (item.deviceName.isNotBlank()) {
            append(item.deviceName)
        } else {
            append(item.deviceType.replaceFirstChar { it.uppercase() })
        }

        if (item.osVersion.isNotBlank()) {
            append(" (${item.osVersion})")
        }
    }

    // 时区转换逻辑
    val formattedTime = if (item.loginAt.isBlank()) "" else {
        try {
            // Patterns are tried in this order: with milliseconds and a literal Z, without
            // milliseconds and a literal Z, then with a numeric offset such as +08:00.
            val formats = listOf(
                java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()),
                java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()),
                java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())
            )

            var date: java.util.Date? = null
            for (format in formats) {
                // The literal 'Z' patterns carry no zone of their own, so setting UTC makes them
                // read the text as UTC. For the offset pattern, the offset parsed from the text
                // takes precedence.
                format.timeZone = java.util.TimeZone.getTimeZone("UTC")
                try {
                    date = format.parse(item.loginAt)
                    // A pattern that does not fit throws, the empty catch swallows it, and the
                    // loop moves on; the first success stops the loop.
                    if (date != null) break
                } catch (e: Exception) {
                }
            }

            if (date != null) {
                // The output uses the device's default zone and drops the year and seconds.
                val outputFormat = java.text.SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                outputFormat.timeZone = java.util.TimeZone.getDefault()
                outputFormat.format(date)
            } else {
                // If no pattern matches, the raw server string is shown unchanged; the outer catch
                // does the same for any other failure.
                item.loginAt
            }
        } catch (e: Exception) {
            item.loginAt
        }
    }
    Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface) {
        loginHistoryItemContent(icon, formattedTime, deviceName, item)
    }
    // The divider is inset 60dp from the start, past the row padding and the icon with its end
    // padding, so it runs only beneath the text.
    HorizontalDivider(modifier = Modifier.padding(start = 60.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
}

/** 一条登录记录：设备图标、设备名、登录时间与 IP（有归属地时附上） */
@Composable
private fun loginHistoryItemContent(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    formattedTime: String,
    deviceName: String,
    item: LoginHistoryDto,
) {
    // The icon and the text column share one vertically centered row, and weight gives the column
    // all the remaining width.
    androidx.compose.foundation.layout.Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
        androidx.compose.material3.Icon(
            imageVector = icon,
            contentDescription = item.deviceType,
            modifier = Modifier.padding(end = 16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        androidx.compose.foundation.layout.Column(modifier = Modifier.weight(1f)) {
            Text(text = deviceName, style = MaterialTheme.typography.bodyLarge)
            // IP and location are joined by one space, and blank parts are dropped, so a missing
            // location leaves just the IP.
            val place = listOf(item.loginIp, item.ipLocation).filter { it.isNotBlank() }.joinToString(" ")
            // Time and place are joined by two spaces after dropping blanks, so the line never
            // starts or ends with a separator.
            Text(
                text = listOf(formattedTime, place).filter { it.isNotBlank() }.joinToString("  "),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
