/*
 * Hosts the Compose UI of the app as a Hilt-injected activity. onCreate sets lock-screen window
 * flags from the nav_route extra, reads privacy consent and the app name once, then renders
 * AppNavigation inside PIMTheme. onNewIntent swaps in the new intent, reapplies the window flags
 * and increments newIntentCounter. Because that counter is Compose state, AppNavigation recomposes
 * with the new value. onResume uses the injected notificationHelper, which Hilt fills in during
 * super.onCreate, so it is ready before any resume.
 */
package com.garvira.zone.app

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableIntStateOf
import androidx.core.content.ContextCompat
import app.di2.HiltActivityBase
import app.theme.PIMTheme
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.util.PermissionPurposeHelper
import com.garvira.zone.app.util.PrivacyConsentManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * 主Activity
 *
 * 使用 HiltActivityBase 支持 Hilt 依赖注入
 */
@AndroidEntryPoint
class MainActivity : HiltActivityBase(0) {
    
    /**
     * 推送通知辅助，用于取消聚合通知并刷新角标
     */
    @Inject
    lateinit var notificationHelper: NotificationHelper

    companion object {
        /**
         * 用外部浏览器打开链接
         * @param activity 当前 Activity
         * @param url 完整 URL，空则不跳转并提示
         */
        fun openLink(activity: MainActivity, url: String) {
            // Whitespace-only strings count as blank, so "  " shows the not-configured toast
            // rather than launching anything.
            if (url.isBlank()) {
                Toast.makeText(activity, activity.getString(R.string.toast_link_not_configured), Toast.LENGTH_SHORT).show()
                return
            }
            // ActivityNotFoundException means no installed app handles ACTION_VIEW for this URI
            // and gets its own toast. Any other exception gets the generic failure toast.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, activity.getString(R.string.toast_no_browser_app), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(activity, activity.getString(R.string.toast_open_link_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 每次收到新 Intent 时递增
     */
    val newIntentCounter = mutableIntStateOf(0)

    /**
     * Registration happens in a field initializer, which satisfies the Activity Result API rule
     * that launchers are registered before the activity is started. The grant result is ignored.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    /**
     * 请求通知权限（Android 13+）
     */
    fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions request
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The launch is passed as a block, so the system dialog is shown only through the
                // purpose helper, never directly from here.
                PermissionPurposeHelper.runWithPurposeIfMissing(
                    this,
                    PermissionPurposeHelper.notificationPermissions(),
                    PermissionPurposeHelper.notificationPurpose
                ) {
                    permissionLauncher.launch(PermissionPurposeHelper.notificationPermissions())
                }
            }
        }
    }

    /**
     * 根据 Intent 中的导航路由设置窗口 flag
     * - 来电页（路由以 call/ 开头）：setShowWhenLocked + setTurnScreenOn（API 27+），否则 addFlags
     * - 非来电页：清除上述 flag
     *
     * param intent 待解析的 Intent
     */
    fun applyWindowFlags(intent: Intent?) {
        // A null intent or missing extra yields "", which is not a call route, so the flags are
        // cleared. For example, "call/123" turns them on and "chat/5" turns them off.
        val route = intent?.getStringExtra("nav_route").orEmpty()
        val isCallScreen = route.startsWith("call/")
        // From API 27 the activity setters take a boolean, so the same two calls both set and
        // clear. Older versions need explicit add or clear of the window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(isCallScreen)
            setTurnScreenOn(isCallScreen)
        } else if (isCallScreen) {
            @Suppress("DEPRECATION")
            window.addFlags(
                android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        } else {
            @Suppress("DEPRECATION")
            window.clearFlags(
                android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt performs field injection inside super.onCreate, so notificationHelper must not be
        // touched before this call.
        super.onCreate(savedInstanceState)

        // 仅来电页设置 SHOW_WHEN_LOCKED/TURN_SCREEN_ON，其余场景下清除
        applyWindowFlags(intent)

        // 读取 Intent 中的导航路由
        val navRoute = intent?.getStringExtra("nav_route")
        // These values are captured once here. Later intents do not re-read them; only
        // newIntentCounter changes after creation.
        val agreedPrivacy = PrivacyConsentManager.hasAgreed(this)
        val appName = getString(R.string.app_name)
 
        // newIntentCounter.intValue is read inside the composition, so every increment in
        // onNewIntent triggers recomposition.
        setContent {
            PIMTheme {
                NotificationReceiverSideEffect(notificationHelper)
                PermissionSideEffect()

                AppNavigation(
                    initialRoute = navRoute,
                    hasAgreedPrivacy = agreedPrivacy,
                    appName = appName,
                    newIntentCounter = newIntentCounter.intValue
                )
            }
        }
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the latest intent, so later reads see the new nav_route
        // rather than the launching one.
        setIntent(intent)
        // 按 intent 更新窗口 flag（来电页/其余场景切换）
        applyWindowFlags(intent)
        // The counter's value only signals a change; AppNavigation receives the count, not the
        // route.
        newIntentCounter.intValue++
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the app clears the aggregated notification
        // and recomputes the badge each time.
        notificationHelper.cancelAggregatedNotification()
        notificationHelper.refreshBadge()
    }
}
