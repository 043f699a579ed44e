package com.garvira.zone.app

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent
import com.luck.picture.lib.utils.DoubleUtils
import com.garvira.zone.app.data.local.preferences.authDataStore
import com.garvira.zone.app.data.remote.TokenManager
import androidx.datastore.preferences.core.edit
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.dto.request.LoginRequestDto
import com.garvira.zone.app.data.remote.dto.request.RegisterRequestDto
import com.garvira.zone.app.data.remote.dto.request.SendSmsCodeRequestDto
import com.garvira.zone.app.util.DomainManager
import com.garvira.zone.app.util.PrivacyConsentManager
import com.garvira.zone.standin.StandInServer
import com.google.gson.GsonBuilder
import java.io.File
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import modules.NetworkModule
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/** Runs [block] with the JVM's default time zone set to [id], as on a device in that zone, then restores it. */
fun <T> inTimeZone(id: String, block: () -> T): T {
    val zone = TimeZone.getDefault()
    TimeZone.setDefault(TimeZone.getTimeZone(id))
    try {
        return block()
    } finally {
        TimeZone.setDefault(zone)
    }
}

/**
 * The app as it runs, for job tests (a JUnit rule: `@get:Rule val app = AppHarness()`).
 *
 * Before each test the stand-in backend starts on a free port and the app is pointed at it
 * (DomainManager reads [DomainManager.BASE_URL_PROPERTY] when consent is given); after it, the
 * activity, the app's WebSocket and database, the server and the singletons that outlive a
 * Robolectric test (TokenManager, PrivacyConsentManager's cached preferences, Timber trees) are
 * closed and reset.
 *
 * UI: [launch] starts MainActivity from its launcher intent, [agreeToConsent] taps "同意",
 * [login] signs in through the login screen; [texts], [click], [type], [waitForText] work on the
 * Compose semantics of every window (activity and dialogs). [navigate] opens a route as a push
 * does (intent extra "nav_route"). Backend: [register] creates an account through the stand-in's
 * HTTP API, [apiUser] signs another account in and gives its token, APIs and WebSocket.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, androidx.compose.ui.InternalComposeUiApi::class)
class AppHarness(
    /**
     * Infinite animations (an indeterminate spinner, a Compose Popup's per-frame polling of its
     * anchor, as DropdownMenu has) wait instead of asking for frames. Robolectric runs each frame
     * a vsync asks for at once, so while one is on screen [idle] never returns.
     */
    private val pauseInfiniteAnimations: Boolean = false
) : ExternalResource() {
    lateinit var server: StandInServer
        private set
    private var controller: ActivityController<MainActivity>? = null
    private var opened: ActivityController<out Activity>? = null
    private val sockets = mutableListOf<WebSocket>()

    val context: Context get() = ApplicationProvider.getApplicationContext()
    val application: PIMApplication get() = ApplicationProvider.getApplicationContext()
    val activity: MainActivity get() = checkNotNull(controller) { "launch() first" }.get()

    /** The application's DI component, for reaching app singletons in assertions. */
    val component: AppComponent get() = application.generatedComponent() as AppComponent

    private var recomposerFactory: WindowRecomposerFactory? = null

    override fun before() {
        if (pauseInfiniteAnimations) recomposerFactory = WindowRecomposerPolicy.getAndSetFactory { view ->
            view.createLifecycleAwareWindowRecomposer(object : InfiniteAnimationPolicy {
                override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
            })
        }
        // The DataStores are one instance each for the process: a session saved by one test would start the
        // next, and a write the last test left waiting for its (since reset) main looper would hold up every
        // later write. Each test gets new ones, in its own application's files.
        listOf("AuthTokenStoreKt", "GedadaCreationIntroPreferencesKt", "TeenagerModePreferencesKt", "DeviceIdProviderKtKt", "EmojiPreferencesManagerKtKt")
            .map { "com.garvira.zone.app.data.local.preferences.$it" }.plus("modules.DataStoreProvider")
            .flatMap { Class.forName(it).declaredFields.filter { f -> java.lang.reflect.Modifier.isStatic(f.modifiers) } }
            .mapNotNull { it.apply { isAccessible = true }.get(null) as? PreferenceDataStoreSingletonDelegate }
            // Swapped under the delegate's lock, so that the last test's app, still running, can't make the new one on its own files.
            .forEach { synchronized(dataStoreLock.get(it)) { dataStoreInstance.set(it, null); it.getValue(context, ::server) } }
        resetSingletons()
        server = StandInServer.start()
        System.setProperty(DomainManager.BASE_URL_PROPERTY, server.baseUrl)
        // A fresh process reads the property when DomainManager loads; this one still holds the last test's server.
        DomainManager::class.java.getDeclaredField("currentBaseUrl").apply { isAccessible = true }.set(DomainManager, server.baseUrl)
    }

    override fun after() {
        runCatching { opened?.pause()?.stop()?.destroy() }
        runCatching { controller?.pause()?.stop()?.destroy() }
        // Compose's main dispatcher lives on for the next test: let it run what it has posted, or
        // it waits forever for a frame the looper reset dropped.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        sockets.forEach { it.cancel() }
        runCatching { component.webSocketManagerProvider.get().disconnect() }
        runCatching { application.appDatabase.close() }
        // The signed-in session lives in a DataStore that its delegate keeps for the whole JVM:
        // clear it, or the next test starts signed in.
        runCatching { runBlocking { context.authDataStore.edit { it.clear() } } }
        server.close()
        System.clearProperty(DomainManager.BASE_URL_PROPERTY)
        resetSingletons()
        recomposerFactory?.let { WindowRecomposerPolicy.setFactory(it) }
    }

    private val dataStoreInstance = PreferenceDataStoreSingletonDelegate::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    private val dataStoreLock = PreferenceDataStoreSingletonDelegate::class.java.getDeclaredField("lock").apply { isAccessible = true }
    private val consentPrefs = PrivacyConsentManager::class.java.getDeclaredField("prefs").apply { isAccessible = true }

    /** What a fresh install has: no session, no consent (TokenManager.clear is the app's logout). */
    private fun resetSingletons() {
        TokenManager.init(context)
        TokenManager.clear()
        // No session saved, as on a fresh install.
        runBlocking { context.authDataStore.edit { it.clear() } }
        // The consent manager keeps the preferences of the first application it saw; a new test
        // has a new application.
        consentPrefs.set(PrivacyConsentManager, null)
        // One RTC engine a process: the last test's engine would report to that test's app.
        io.agora.rtc2.RtcEngine.destroy()
        Timber.uprootAll()
        // The picture selector drops a pick that comes within 600 ms of the last one by the device
        // clock, which starts again in each test: a pick of the last test must not count.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
    }

    // ---- starting the app ----

    /** Starts MainActivity as the launcher does ([route]: a push's "nav_route" extra). */
    fun launch(route: String? = null): MainActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity::class.java)
        if (route != null) intent.putExtra("nav_route", route)
        // A previous test's late work may have cached its own application's consent preferences.
        consentPrefs.set(PrivacyConsentManager, null)
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return activity
    }

    /** Closes the app (activity destroyed, WebSocket dropped) and starts it again from the launcher ([whileClosed] runs in between). */
    fun restart(whileClosed: () -> Unit = {}): MainActivity {
        controller?.pause()?.stop()?.destroy()
        runCatching { component.webSocketManagerProvider.get().disconnect() }
        idle(200)
        whileClosed()
        return launch()
    }

    /**
     * Sends the app to the background and brings it back (onPause, onResume), as the home button and the task switcher do;
     * [whileInBackground]: runs while the activity is stopped, a second of app time after it left the screen.
     */
    fun pauseAndResume(whileInBackground: (() -> Unit)? = null) {
        if (whileInBackground == null) controller!!.pause().stop().restart().start().resume()
        else {
            controller!!.pause().stop()
            idle(1_000)
            whileInBackground()
            controller!!.restart().start().resume()
        }
        idle()
    }

    /**
     * Builds and shows the activity of [intent], one the app started (e.g. `shadowOf(activity).nextStartedActivity`);
     * the UI helpers work on it until it finishes.
     */
    fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        val built = Robolectric.buildActivity(type, intent).setup()
        opened = built
        idle()
        return built.get()
    }

    /** The activity the UI helpers work on: the one [open] showed while it runs, else MainActivity. */
    private val shown: Activity get() = opened?.get()?.takeUnless { it.isFinishing || it.isDestroyed } ?: activity

    /** Presses the system back button. */
    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
    }

    /** Taps "同意" on the privacy dialog and waits for the splash to go and the backend to be chosen. */
    fun agreeToConsent() {
        click("同意")
        waitUntil("backend address") {
            DomainManager.connectionState.value == DomainManager.State.CONNECTED && DomainManager.baseUrl == server.baseUrl
        }
        // The splash stays 1500 ms after agreeing (kotlinx delay: real time).
        val splashEnd = System.currentTimeMillis() + 1_600
        waitUntil("splash") { System.currentTimeMillis() > splashEnd }
    }

    /** First start up to the login screen (its tenant step). */
    fun startToLogin(): MainActivity {
        val activity = launch()
        agreeToConsent()
        waitForText("进入企业")
        return activity
    }

    /**
     * Signs in through the login screen from its tenant step: enters the default organisation
     * (blank code), types the account and password, accepts the agreement and taps "登录", then
     * waits for home (the bottom bar's "消息").
     */
    fun login(account: String, password: String) {
        fillLogin(account, password)
        click("登录")
        waitForText("消息", timeoutMs = 20_000)
    }

    /** Logs out from the Me tab's settings, confirms, and waits for the login screen. */
    fun logout() {
        click("我的")
        click("设置")
        waitForText("退出登录")
        click("退出登录")
        waitForText("确定要退出登录吗")
        click("确定")
        waitForText("账号密码登录")
        // the fields take input once the stored tenant is verified again
        waitUntil("the login form takes input") { nodes().any { it.config.getOrNull(SemanticsActions.SetText) != null } }
    }

    /** The steps of [login] before "登录" is tapped ([rememberPassword]: ticks "记住密码" too). */
    fun fillLogin(account: String, password: String, rememberPassword: Boolean = false) {
        waitForText("进入企业")
        click("进入企业")
        waitForText("账号密码登录")
        type("请输入用户名/手机号", account)
        type("请输入密码", password)
        if (rememberPassword) toggle("记住密码")
        toggle("用户协议")
    }

    /** Opens [route] as a notification does: a new intent with "nav_route" (MainActivity.onNewIntent). */
    fun navigate(route: String) {
        controller!!.newIntent(Intent(context, MainActivity::class.java).putExtra("nav_route", route))
        idle()
    }

    // ---- backend (HTTP API of the stand-in) ----

    private val gson = GsonBuilder().registerTypeAdapter(java.lang.Long.TYPE, NetworkModule.flexibleLongAdapter).create()

    /** The app's Retrofit APIs against the stand-in, sending [token] (if any) as the bearer. */
    fun retrofit(token: String? = null): Retrofit {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            if (token != null) request.header("Authorization", "Bearer $token")
            chain.proceed(request.build())
        }.readTimeout(15, TimeUnit.SECONDS).build()
        return Retrofit.Builder().baseUrl("${server.baseUrl}/").client(client)
            .addConverterFactory(GsonConverterFactory.create(gson)).build()
    }

    /** Registers [phone] in tenant "system" (captcha, SMS code, register) and returns the user id. */
    fun register(phone: String, password: String, nickname: String = phone): Long = runBlocking {
        val auth = retrofit().create(AuthApi::class.java)
        val captcha = auth.getCaptcha().getDataOrThrow()
        auth.sendSmsCode(SendSmsCodeRequestDto("system", phone, "register", captcha.captchaId, server.captchaCode(captcha.captchaId)!!))
            .getDataOrThrow()
        auth.register(RegisterRequestDto("system", phone, server.latestSmsCode(phone)!!, password, nickname, "harness-$phone", "android"))
            .getDataOrThrow().user.id
    }

    /**
     * A second user acting through the backend: signed in over HTTP, with its own APIs and WebSocket.
     * The stand-in signs out other sessions of the same user on the same [platform]: use another
     * platform (e.g. "web") for an account the app itself signs in to.
     */
    fun apiUser(phone: String, password: String, platform: String = "android"): ApiUser = runBlocking {
        val login = retrofit().create(AuthApi::class.java)
            .login(LoginRequestDto("system", phone, password, "harness-$phone", platform, 1L))
            .getDataOrThrow()
        ApiUser(login.user!!.id, login.token!!)
    }

    inner class ApiUser(val id: Long, val token: String) {
        private val retrofit = retrofit(token)

        /** One of the app's API interfaces (data/remote/api) called as this user. */
        fun <T> api(type: Class<T>): T = retrofit.create(type)

        /** Opens this user's WebSocket (as WebSocketManager does); closed after the test. */
        fun connect(listener: WebSocketListener): WebSocket {
            val request = Request.Builder()
                .url("${server.webSocketUrl}?token=$token&device_type=android&device_id=harness-$id").build()
            return OkHttpClient().newWebSocket(request, listener).also { sockets += it }
        }
    }

    // ---- Compose UI ----

    /** Runs the main looper for [millis] of app time in frame-sized steps (animations, delays). */
    fun idle(millis: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        do {
            // Compose's global snapshot observer runs on the first test's dispatcher only; after
            // that, state written outside a composition (clicks, flows) is applied here.
            Snapshot.sendApplyNotifications()
            looper.idleFor(16, TimeUnit.MILLISECONDS)
            // Robolectric runs no view traversal for a changed Compose tree: lay it out as a frame would.
            if (controller != null) windows().forEach { window -> composeViews(window).forEach { it.measureAndLayoutForTest() } }
            left -= 16
        } while (left > 0)
    }

    /** Idles until [done], failing after [timeoutMs] of real time (OkHttp and Room use real threads). */
    fun waitUntil(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            assertTrue("timed out waiting for $what; showing: ${runCatching { texts() }.getOrNull()}", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Waits until the app takes live events: its WebSocket is on the server and its first sync is stored, so that what
     * it fetched at sign-in (the sync, the conversation list) is written before a live message, as on a device.
     */
    fun waitUntilLive(userId: Long) = waitUntil("the app's WebSocket and first sync") {
        server.isOnline(userId) && runBlocking { component.syncRepositoryProvider.get().getLastSyncTime() } != null
    }

    /**
     * Runs one incremental sync as network recovery does, on a thread of its own: the main looper keeps running meanwhile,
     * as the app's own coroutines that the sync waits on may need it.
     */
    fun syncNow() {
        val sync = Thread { runBlocking { component.syncRepositoryProvider.get().performSync(forceFullSync = false) } }.apply { start() }
        waitUntil("an incremental sync") { !sync.isAlive }
    }

    fun waitForText(text: String, timeoutMs: Long = 30_000) =
        waitUntil("\"$text\"", timeoutMs) { texts().any { it.contains(text) } }

    /** The activity's window and every dialog shown over it, bottom first, then its popups (menus, bottom sheets). */
    fun windows(): List<View> {
        val host = shown
        val shown = listOf(host.window.decorView) +
            ShadowDialog.getShownDialogs()
                .filter { dialog -> dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === host } }
                .mapNotNull { it.window?.decorView }
        return shown + popupRoots(host).filter { root -> shown.none { it === root } }
    }

    /** Windows added straight to the window manager (Compose popups, ModalBottomSheet) from this activity. */
    private fun popupRoots(host: Activity): List<View> = runCatching {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        views.filterIsInstance<View>().filter { view ->
            view.isAttachedToWindow && generateSequence(view.context) { (it as? ContextWrapper)?.baseContext }.any { it === host }
        }
    }.getOrDefault(emptyList())

    private fun nodes(): List<SemanticsNode> = windows().flatMap { roots(it) }.flatMap { all(it) }

    private fun dialogNodes(): List<SemanticsNode> = windows().drop(1).flatMap { roots(it) }.flatMap { all(it) }

    /** The text of every node on screen (texts, editable texts and content descriptions). */
    fun texts(): List<String> = nodes().flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    private fun labels(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The node whose text is [text], else the first whose text contains it. */
    private fun node(text: String, inDialog: Boolean = false): SemanticsNode {
        val all = if (inDialog) dialogNodes() else nodes()
        return all.firstOrNull { n -> labels(n).any { it == text } }
            ?: all.firstOrNull { n -> labels(n).any { it.contains(text) } }
            ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
    }

    /**
     * Taps the clickable node that holds [text] (the text itself or its nearest clickable parent);
     * [inDialog]: in a dialog or popup over the activity; [index]: the [index]-th node labelled exactly [text].
     */
    fun click(text: String, inDialog: Boolean = false, index: Int = 0) {
        val start = if (index == 0) node(text, inDialog)
            else (if (inDialog) dialogNodes() else nodes()).filter { n -> labels(n).any { it == text } }[index]
        val clickable = generateSequence(start) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Taps the lowest node on screen labelled exactly [text], when several are (e.g. a top bar's and an input bar's "更多"). */
    fun clickLowest(text: String) {
        val label = nodes().filter { n ->
            (n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { it == text }
        }.maxByOrNull { it.boundsInRoot.center.y } ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
        generateSequence(label) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Taps the nearest clickable node right of [text] on its line (an unlabelled icon button, e.g. a top bar's "+" right of its title). */
    fun clickRightOf(text: String) {
        val label = node(text).boundsInRoot
        nodes().filter { n ->
            n.config.getOrNull(SemanticsActions.OnClick) != null && n.boundsInRoot.left >= label.right &&
                n.boundsInRoot.center.y in label.top..label.bottom
        }.minByOrNull { it.boundsInRoot.left }
            ?.let { it.config[SemanticsActions.OnClick].action!!.invoke() }
            ?: throw AssertionError("nothing clickable right of \"$text\": ${texts()}")
        idle()
    }

    /** Whether the clickable node that holds [text] is enabled (a disabled button still takes semantics clicks). */
    fun enabled(text: String): Boolean = generateSequence(node(text)) { it.parent }
        .first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        .config.getOrNull(SemanticsProperties.Disabled) == null

    /** Whether a node labelled exactly [text] (its text or content description) is on screen. */
    fun hasLabel(text: String): Boolean = nodes().any { n -> labels(n).any { it == text } }

    /** Long-presses the node that holds [text] (the text itself or its nearest long-clickable parent). */
    fun longClick(text: String) {
        val target = generateSequence(node(text)) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
        target.config[SemanticsActions.OnLongClick].action!!.invoke()
        idle()
    }

    /** Whether [type] can type into [hint] now: the node it finds lies in a text field (not only on screen while the field comes in). */
    fun hasField(hint: String): Boolean = runCatching {
        generateSequence(node(hint)) { it.parent }.any { it.config.getOrNull(SemanticsActions.SetText) != null }
    }.getOrDefault(false)

    /**
     * Puts a finger down ([MotionEvent.ACTION_DOWN]) on, or lifts it ([MotionEvent.ACTION_UP]) from, the node labelled
     * exactly [text], as a touch does: for pointer-input handlers that take no semantics action (e.g. hold-to-talk).
     */
    fun touch(text: String, action: Int) {
        val (root, node) = windows().flatMap { composeViews(it) }
            .flatMap { root -> all(root.semanticsOwner.unmergedRootSemanticsNode).map { root to it } }
            .firstOrNull { (_, n) -> labels(n).any { it == text } } ?: throw AssertionError("no \"$text\" on screen: ${texts()}")
        val center = node.boundsInRoot.center
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, action, center.x, center.y, 0)
        root.view.dispatchTouchEvent(event)
        event.recycle()
        idle()
    }

    /** Types [value] into the text field whose placeholder or label is [hint] ([inDialog]: in a dialog over the activity). */
    fun type(hint: String, value: String, inDialog: Boolean = false) {
        val field = generateSequence(node(hint, inDialog)) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Types [value] into the [index]-th text field on screen (for fields with no placeholder). */
    fun typeField(value: String, index: Int = 0) {
        nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** Presses the keyboard's action key (search, send...) on the text field holding [text] (or whose placeholder or label it is). */
    fun imeAction(text: String) {
        val start = nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text == text } ?: node(text)
        val field = generateSequence(start) { it.parent }
            .first { it.config.getOrNull(SemanticsActions.OnImeAction) != null }
        field.config[SemanticsActions.OnImeAction].action!!.invoke()
        idle()
    }

    /** Taps the switch or checkbox in the row of [text], whatever its state. */
    fun flip(text: String) {
        boxBy(text).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Scrolls the tallest scrollable list down until a node labelled [text] is composed (a lazy list composes only what shows). */
    fun scrollTo(text: String) {
        repeat(40) {
            if (nodes().any { n -> labels(n).any { it == text } }) return
            val list = nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.maxByOrNull { it.boundsInRoot.height }
                ?: throw AssertionError("nothing scrollable for \"$text\": ${texts()}")
            list.config[SemanticsActions.ScrollBy].action!!.invoke(0f, list.boundsInRoot.height / 2)
            idle()
        }
        throw AssertionError("no \"$text\" after scrolling: ${texts()}")
    }

    /** Ticks the checkbox in the row of [text] if it is not ticked yet. */
    fun toggle(text: String) {
        val box = boxBy(text)
        if (box.config[SemanticsProperties.ToggleableState] != ToggleableState.On) {
            box.config[SemanticsActions.OnClick].action!!.invoke()
            idle()
        }
    }

    /** Whether the switch or checkbox in the row of [text] is on. */
    fun isOn(text: String): Boolean = boxBy(text).config[SemanticsProperties.ToggleableState] == ToggleableState.On

    private fun boxBy(text: String): SemanticsNode {
        val label = node(text)
        val row = generateSequence(label) { it.parent }.firstOrNull { parent ->
            all(parent).any { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        } ?: throw AssertionError("no checkbox by \"$text\"")
        // the box on the label's line (a layout parent need not be a semantics parent)
        return all(row).filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .minBy { kotlin.math.abs(it.boundsInRoot.center.y - label.boundsInRoot.center.y) }
    }

    /** Draws the activity with its dialogs into target/screens/[name].png and prints the text on screen. */
    fun shot(name: String): List<String> {
        idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (window in windows()) {
            // layers laid out between frames are drawn afresh
            composeViews(window).forEach { it.invalidateDescendants() }
            canvas.save()
            canvas.translate((root.width - window.width) / 2f, (root.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val text = texts()
        println("[$name] " + text.joinToString(" | "))
        return text
    }

    private fun composeViews(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun roots(view: View): List<SemanticsNode> = composeViews(view).map { it.semanticsOwner.unmergedRootSemanticsNode }

    /** A node that clears its descendants' semantics (e.g. a home tab kept composed but hidden) hides them, as on a device. */
    private fun all(node: SemanticsNode): List<SemanticsNode> =
        listOf(node) + (if (node.config.isClearingSemantics) emptyList() else node.children.flatMap { all(it) })
}
