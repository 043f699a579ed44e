/*
 * Builds the settings page as a scrollable stack of white sections on a grey background. It reads
 * two state flows: the view model's uiState, which drives the realtime switch and the deactivation
 * busy flag, and the shared TenantSettingsHolder, which decides which optional rows appear. Rows
 * either call navigation callbacks supplied by the caller or set local flags, and each flag shows
 * a dialog after the Scaffold. Those dialogs then call view-model actions such as logout,
 * deactivate, clear cache, clear chats and the realtime toggle. The private row, section and
 * divider helpers share the file's colour and size constants, so the 30dp start indents line up.
 */
package app.profile.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import app.core.AppContextHolder
import app.fraud.ui.AppConfirmDialog
import app.fraud.ui.AppSwitch
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.remote.TenantSettingsHolder
import com.garvira.zone.app.presentation.profile.SettingsViewModel
import androidx.core.content.ContextCompat
import app.theme.AppBrandColors
import app.theme.AppColors

private val backgroundColor = Color(0xFFF7F7F7)

private val whiteColor = Color.White

private val dividerColor = Color(0xFFEFEFEF)

private val titleColor = Color(0xFF111111)

private val descriptionColor = Color(0xFFA9A9A9)

private val arrowColor = Color(0xFFA8AAAD)

private val cardColor = Color(0xFFFF1D1D)

private val titleFontSize = 16.sp

private val titleLineHeight = 22.sp

private val descriptionFontSize = 12.sp

private val descriptionLineHeight = 16.sp

@Composable
@Suppress("DEPRECATION")
fun SettingsScreen(
    onBackClick: () -> Unit,
    onLogout: () -> Unit,
    onPrivacyClick: () -> Unit = {},
    onAboutClick: () -> Unit = {},
    onRealtimeChange: () -> Unit = {},
    onTeenagerChange: () -> Unit = {},
    onNavigateBack: () -> Unit = {},
    onAccountSecurityClick: () -> Unit = {},
    onDeviceManagerClick: () -> Unit = {},
    viewModel: SettingsViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on every emission. Only
    // realtimeMessageForegroundEnabled and isDeactivating are read from this state.
    val uiState by viewModel.uiState.collectAsState()
    // Tenant settings come from a process-wide holder rather than the view model. Every screen
    // that collects it sees the same value, and a change there recomposes this page.
    val tenantSettings by TenantSettingsHolder.settings.collectAsState()

    // The context is read here, during composition, because the realtime dialog's onConfirm lambda
    // runs later as a click handler, where a composition local cannot be read.
    val context = androidx.compose.ui.platform.LocalContext.current

    // These five flags are independent, and each one gates its own dialog block below. They are
    // kept with remember, so they survive recomposition but reset when the screen leaves
    // composition.
    var showDeactivateDialog by remember { mutableStateOf(false) }
    var showLogoutDialog by remember { mutableStateOf(false) }
    var showClearCacheDialog by remember { mutableStateOf(false) }
    var showClearChatsDialog by remember { mutableStateOf(false) }
    var showRealtimeDialog by remember { mutableStateOf(false) }

    // The top bar is a plain 64dp Row rather than a Material top app bar. The innerPadding passed
    // to the content keeps the first section below it.
    Scaffold(
        containerColor = backgroundColor,
        topBar = {
            @Suppress("DEPRECATION")
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .padding(horizontal = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onBackClick is only for this arrow. The separate onNavigateBack callback is
                // wired to the wallet row further down.
                IconButton(onClick = onBackClick) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = stringResource(R.string.back),
                        tint = titleColor
                    )
                }
                Text(
                    text = stringResource(R.string.settings_title),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = titleColor
                )
            }
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
        ) {
            // The first section holds account rows that simply forward to caller-supplied
            // navigation callbacks.
            SettingsSection {
                SettingsItem(
                    title = stringResource(R.string.account_security),
                    onClick = onAccountSecurityClick
                )
                SettingsDivider()
                SettingsItem(
                    title = stringResource(R.string.device_manager),
                    onClick = onDeviceManagerClick
                )
            }

            // SettingsSection draws no margins of its own. This 6dp gap lets the grey Scaffold
            // colour show between white sections, and the same spacing repeats between every pair.
            Spacer(modifier = Modifier.height(6.dp))

            SettingsSection {
                SettingsItem(
                    title = stringResource(R.string.message_notification),
                    onClick = onRealtimeChange
                )
                SettingsDivider()
                // The switch holds no state of its own; its position always mirrors uiState.
                // Example: with the value false, a tap asks for true, which only opens the dialog.
                // The switch stays off until the view model updates
                // realtimeMessageForegroundEnabled after confirmation.
                RealtimeMessageSwitchItem(
                    checked = uiState.realtimeMessageForegroundEnabled,
                    onCheckedChange = { enabled ->
                        if (enabled) {
                            showRealtimeDialog = true
                        } else {
                            // Turning the feature off takes effect at once, with no confirmation
                            // step.
                            viewModel.setRealtimeEnabled(false)
                        }
                    }
                )
                SettingsDivider()
                // This row shows a title and a description, but its click handler does nothing.
                SettingsItem(
                    title = stringResource(R.string.call_reminder),
                    description = stringResource(R.string.call_reminder_description),
                    onClick = { }
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            SettingsSection {
                SettingsItem(
                    title = stringResource(R.string.teenager_mode),
                    onClick = onTeenagerChange
                )
                SettingsDivider()
                SettingsItem(
                    title = stringResource(R.string.privacy_policy_title),
                    onClick = onPrivacyClick
                )
                SettingsDivider()
                // Clear cache and clear chat records do not act directly. They only raise their
                // flag, and the view-model call happens in the matching dialog's onConfirm.
                SettingsItem(
                    title = stringResource(R.string.clear_cache),
                    description = stringResource(R.string.clear_cache_description),
                    onClick = { showClearCacheDialog = true }
                )
                SettingsDivider()
                SettingsItem(
                    title = stringResource(R.string.clear_chat_records),
                    description = stringResource(R.string.clear_chat_records_description),
                    onClick = { showClearChatsDialog = true }
                )
            }

            Spacer(modifier = Modifier.height(6.dp))

            SettingsSection {
                SettingsItem(
                    title = stringResource(R.string.about_us_title),
                    onClick = onAboutClick
                )
                SettingsDivider()
                SettingsItem(
                    title = stringResource(R.string.official_site),
                    onClick = { }
                )
                SettingsDivider()
                // The wallet row reuses the onNavigateBack callback, so its behaviour is whatever
                // the caller passed for that parameter.
                SettingsItem(
                    title = stringResource(R.string.mini_wallet),
                    description = stringResource(R.string.third_party_wallet),
                    onClick = onNavigateBack
                )
                // Comparing with == true treats a null settings value and a false flag the same
                // way, so the row is hidden in both cases. A null companyName becomes an empty
                // string, which is still non-null, so SettingsItem still lays out an empty
                // description Text.
                if (tenantSettings?.showAboutPage == true) {
                    SettingsDivider()
                    SettingsItem(
                        title = stringResource(R.string.about_app),
                        description = tenantSettings?.companyName ?: "",
                        onClick = onAboutClick
                    )
                }
            }

            Spacer(modifier = Modifier.height(6.dp))

            // Only tenants that allow it get the deactivate row. Both branches offer logout through the
            // same confirmation dialog.
            if (tenantSettings.allowUserDeactivate) {
                SettingsSection {
                    SettingsItem(
                        title = stringResource(R.string.deactivate_account),
                        onClick = { showDeactivateDialog = true }
                    )
                    SettingsDivider()
                    SettingsItem(
                        title = stringResource(R.string.logout_account),
                        onClick = { showLogoutDialog = true }
                    )
                }
            } else {
                SettingsSection {
                    SettingsItem(
                        title = stringResource(R.string.logout_account),
                        onClick = { showLogoutDialog = true }
                    )
                }
            }

            // The 32dp spacer adds space below the last section at the end of the scroll.
            Spacer(modifier = Modifier.height(32.dp))
        }
    }

    // Confirming passes the typed password and the onLogout callback to the view model, which is
    // left to decide when onLogout runs. Confirming does not clear showDeactivateDialog; only
    // onDismiss does.
    if (showDeactivateDialog) {
        DeactivateAccountDialog(
            isDeactivating = uiState.isDeactivating,
            onConfirm = { password ->
                viewModel.deactivateAccount(password, onLogout)
            },
            onDismiss = { showDeactivateDialog = false }
        )
    }

    // Both logout rows, in either tenant branch, open this one dialog. Dismissing by tapping
    // outside and pressing cancel both just clear the flag.
    if (showLogoutDialog) {
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            title = {
                Text(
                    text = stringResource(R.string.prompt),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = titleColor
                )
            },
            text = {
                Text(
                    text = stringResource(R.string.confirm_logout),
                    fontSize = 16.sp,
                    color = descriptionColor
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.logout(onLogout)
                        showLogoutDialog = false
                    }
                ) {
                    // The confirm label uses its own literal colour rather than the file's colour
                    // constants.
                    Text(
                        text = stringResource(R.string.confirm),
                        color = Color(0xFFFF6888)
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showLogoutDialog = false }
                ) {
                    Text(stringResource(R.string.cancel), color = descriptionColor)
                }
            },
            containerColor = Color.White,
            shape = RoundedCornerShape(10.dp),
            tonalElevation = 0.dp
        )
    }

    // The clear-cache and clear-chats dialogs use the shared AppConfirmDialog with hard-coded
    // text. The logout dialog instead builds an AlertDialog from string resources.
    if (showClearCacheDialog) {
        AppConfirmDialog(
            title = "温馨提示",
            message = "确定清空本地的缓存数据？",
            onDismiss = { showClearCacheDialog = false },
            onConfirm = {
                viewModel.clearCache()
                showClearCacheDialog = false
            }
        )
    }

    if (showClearChatsDialog) {
        AppConfirmDialog(
            title = "温馨提示",
            message = "确定清空所有聊天记录？",
            onDismiss = { showClearChatsDialog = false },
            onConfirm = {
                viewModel.clearChatRecords()
                showClearChatsDialog = false
            }
        )
    }

    // This dialog opens only when the switch is turned on. Declining calls
    // setRealtimeEnabled(false), so dismissing leaves the feature off. Confirming hands the
    // captured context to the view model, which needs it for the follow-up step.
    if (showRealtimeDialog) {
        // Brand colours come from resources when the app context is available, else the defaults
        val appContext = AppContextHolder.appContext
        // AppBrandColors takes primary, primary container and own-bubble colours in that order.
        // Only primaryColor is read below.
        val brandColors = if (appContext == null) {
            AppColors.brandColors
        } else {
            // ContextCompat.getColor returns a packed ARGB Int, and the Color(Int) constructor
            // wraps it for Compose.
            AppBrandColors(
                Color(ContextCompat.getColor(appContext, R.color.brand_primary)),
                Color(ContextCompat.getColor(appContext, R.color.brand_primary_container)),
                Color(ContextCompat.getColor(appContext, R.color.brand_chat_bubble_own))
            )
        }
        // The brand primary colour is used only to tint the confirm button.
        val primaryColor = brandColors.primaryColor
        AppConfirmDialog(
            title = "开启后台实时消息接收",
            message = "开启后，应用会在后台保持连接，并在通知栏显示常驻通知，用于及时接收消息和来电提醒；点击开启后会先展示通知权限用途说明，再申请系统通知权限。",
            confirmText = "开启",
            dismissText = "暂不开启",
            confirmColor = primaryColor,
            onDismiss = {
                viewModel.setRealtimeEnabled(false)
                showRealtimeDialog = false
            },
            onConfirm = {
                viewModel.onRealtimeReminderConfirmed(context)
                showRealtimeDialog = false
            }
        )
    }
}

/**
 * Each row is 65dp tall. The title takes all the remaining width through weight(1f), pushing the
 * optional description and the 28dp arrow to the end. clickable comes before padding, so the
 * padded edges are part of the tap target. The description deliberately reuses the title's font
 * size, not descriptionFontSize.
 */
@Suppress("DEPRECATION")
@Composable
private fun SettingsItem(
    title: String,
    description: String? = null,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .clickable(onClick = onClick)
            .padding(start = 30.dp, top = 0.dp, end = 20.dp, bottom = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            fontSize = titleFontSize,
            fontWeight = FontWeight.Normal,
            color = titleColor,
            lineHeight = titleLineHeight
        )
        // A null description renders nothing, so the arrow sits right after the title. Any
        // non-null string, even an empty one, adds the Text and a 2dp gap.
        description?.let {
            Text(
                text = it,
                fontSize = titleFontSize,
                fontWeight = FontWeight.Normal,
                color = descriptionColor,
                lineHeight = titleLineHeight
            )
            Spacer(modifier = Modifier.width(2.dp))
        }
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = arrowColor
        )
    }
}

/**
 * The whole row and the switch both report changes through onCheckedChange. The row passes
 * !checked, so a tap anywhere on the row is the same as flipping the switch.
 */
@Suppress("DEPRECATION")
@Composable
private fun RealtimeMessageSwitchItem(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .clickable { onCheckedChange(!checked) }
            .padding(start = 30.dp, top = 0.dp, end = 20.dp, bottom = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted column holds the title and subtitle, each cut to one line with an ellipsis,
        // so the switch always keeps its place at the end.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = "实时消息接收",
                fontSize = titleFontSize,
                fontWeight = FontWeight.Normal,
                color = titleColor,
                lineHeight = titleLineHeight,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = "开启后显示常驻通知，提升后台消息和来电接收稳定性",
                fontSize = descriptionFontSize,
                fontWeight = FontWeight.Normal,
                color = descriptionColor,
                lineHeight = descriptionLineHeight,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The switch gets the same callback and the checked value that came from uiState, so it
        // cannot drift from the view model's state.
        AppSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }
}

/**
 * The password lives in state remembered inside the dialog, so it starts empty each time the
 * dialog enters composition. The confirm button is enabled whatever the password holds, including
 * an empty string, and is disabled only while isDeactivating is true, which blocks repeat submits
 * during a request.
 */
@Suppress("DEPRECATION")
@Composable
private fun DeactivateAccountDialog(
    isDeactivating: Boolean,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit
) {
    var password by remember { mutableStateOf("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = Color.White,
        title = {
            Text(
                text = stringResource(R.string.deactivate_account),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                color = titleColor
            )
        },
        text = {
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.password),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        color = titleColor,
                        modifier = Modifier.width(60.dp)
                    )
                    // PasswordVisualTransformation masks only what is drawn. The password state
                    // still holds the typed characters, and that is what onConfirm receives.
                    TextField(
                        value = password,
                        onValueChange = { password = it },
                        modifier = Modifier.weight(1f),
                        visualTransformation = PasswordVisualTransformation(),
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            unfocusedContainerColor = Color.White,
                            focusedContainerColor = Color.White,
                            unfocusedIndicatorColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent
                        )
                    )
                }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(password) },
                enabled = !isDeactivating
            ) {
                    Text(stringResource(R.string.confirm), color = Color(0xFFFF6888))
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.cancel), color = descriptionColor)
                }
            }
    )
}

/** A white block of rows; blocks are separated by the grey page background. */
@Composable
private fun SettingsSection(content: @Composable ColumnScope.() -> Unit) {
    // The content lambda runs in this Column's scope, so the rows stack vertically. The section
    // adds no padding; each row's own 30dp start padding provides the indent.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(whiteColor),
        content = content
    )
}

@Suppress("DEPRECATION")
@Composable
private fun SettingsDivider() {
    // The 30dp start inset matches the rows' 30dp start padding, so the line begins under the
    // titles. The end inset of 30dp is wider than the rows' 20dp end padding.
    HorizontalDivider(
        modifier = Modifier.padding(start = 30.dp, top = 0.dp, end = 30.dp, bottom = 0.dp),
        thickness = 1.dp,
        color = dividerColor
    )
}
