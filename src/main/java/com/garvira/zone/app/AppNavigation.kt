package com.garvira.zone.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.di2.DialogContentLambda
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.util.PrivacyConsentManager
import kotlinx.coroutines.delay

/**
 * 根界面：启动页、隐私政策弹窗，同意后进入导航图（见 DialogContentLambda 的 kind 0）。
 *
 * @param initialRoute Intent 中的 nav_route，可为空
 * @param hasAgreedPrivacy 启动时是否已同意隐私政策；为 false 时先显示隐私政策弹窗
 * @param appName 隐私政策弹窗中显示的应用名
 * @param newIntentCounter 新 Intent 计数；DialogContentLambda 直接读取 activity 上的计数
 */
@Composable
fun AppNavigation(
    initialRoute: String?,
    hasAgreedPrivacy: Boolean,
    appName: String,
    newIntentCounter: Int,
) {
    val activity = LocalContext.current as MainActivity
    val content = remember(activity) {
        DialogContentLambda(activity, initialRoute, hasAgreedPrivacy, appName, 0)
    }
    content()
}

/**
 * 界面显示后清除“你有 N 条新消息”的聚合通知并重置其计数。
 */
@Composable
fun NotificationReceiverSideEffect(notificationHelper: NotificationHelper) {
    LaunchedEffect(notificationHelper) {
        notificationHelper.cancelAggregatedNotification()
    }
}

/**
 * 已同意隐私政策时请求通知权限（Android 13+）；未同意前不申请任何权限，本次启动中同意后再申请。
 */
@Composable
fun PermissionSideEffect() {
    val activity = LocalContext.current as MainActivity
    LaunchedEffect(activity) {
        while (!PrivacyConsentManager.hasAgreed(activity)) delay(500)
        activity.requestNotificationPermission()
    }
}
