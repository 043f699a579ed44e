/*
 * Keeps one process-wide snapshot of tenant feature switches and password rules and exposes it as
 * a read-only StateFlow, so readers get the latest Settings and every later change. Callers change
 * it through update, which patches only the fields they pass, and reset brings back the defaults
 * declared in Settings.
 */
package com.garvira.zone.app.data.remote

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 租户设置全局状态持有者
 * 供所有需要读取租户设置的地方使用
 */
object TenantSettingsHolder {

    /**
     * Immutable snapshot whose defaults apply at start and after reset: every allow flag is true
     * and passwordMinLength is 8, while showMessageReadStatus, pushEncryptEnabled and
     * showAboutPage start false and companyName starts null.
     */
    data class Settings(
        val allowVoiceCall: Boolean = true,
        val allowVideoCall: Boolean = true,
        val showMessageReadStatus: Boolean = false,
        val allowFriendFunction: Boolean = true,
        val allowGroupMessage: Boolean = true,
        val allowPrivateMessage: Boolean = true,
        val allowGroupSearch: Boolean = true,
        val allowGroupCreate: Boolean = true,
        val allowGroupDissolve: Boolean = true,
        val allowGroupAdmin: Boolean = true,
        val allowUserRegister: Boolean = true,
        val allowChangePassword: Boolean = true,
        val allowUserDeactivate: Boolean = true,
        val allowUserLogin: Boolean = true,
        val pushEncryptEnabled: Boolean = false,
        val passwordMinLength: Int = 8,
        val passwordRequireLetter: Boolean = true,
        // 设置页“关于应用”入口：租户开启后显示，描述为企业名称
        val showAboutPage: Boolean = false,
        val companyName: String? = null,
    )

    /**
     * Only update and reset write this. Because StateFlow compares values by equality, a write
     * that produces an equal Settings reaches no collectors.
     */
    private val _settings = MutableStateFlow(Settings())
    val settings: StateFlow<Settings> = _settings.asStateFlow()

    /**
     * A null argument means keep the current value. For example, update(allowVoiceCall = false,
     * passwordMinLength = 10) changes just those two fields and leaves the others as they were.
     */
    fun update(
        allowVoiceCall: Boolean? = null,
        allowVideoCall: Boolean? = null,
        showMessageReadStatus: Boolean? = null,
        allowFriendFunction: Boolean? = null,
        allowGroupMessage: Boolean? = null,
        allowPrivateMessage: Boolean? = null,
        allowGroupSearch: Boolean? = null,
        allowGroupCreate: Boolean? = null,
        allowGroupDissolve: Boolean? = null,
        allowGroupAdmin: Boolean? = null,
        allowUserRegister: Boolean? = null,
        allowChangePassword: Boolean? = null,
        allowUserDeactivate: Boolean? = null,
        allowUserLogin: Boolean? = null,
        pushEncryptEnabled: Boolean? = null,
        passwordMinLength: Int? = null,
        passwordRequireLetter: Boolean? = null,
    ) {
        val current = _settings.value
        // update has no parameters for showAboutPage or companyName, so copy keeps the values
        // already in the current snapshot.
        _settings.value =
            current.copy(
                allowVoiceCall = allowVoiceCall ?: current.allowVoiceCall,
                allowVideoCall = allowVideoCall ?: current.allowVideoCall,
                showMessageReadStatus = showMessageReadStatus ?: current.showMessageReadStatus,
                allowFriendFunction = allowFriendFunction ?: current.allowFriendFunction,
                allowGroupMessage = allowGroupMessage ?: current.allowGroupMessage,
                allowPrivateMessage = allowPrivateMessage ?: current.allowPrivateMessage,
                allowGroupSearch = allowGroupSearch ?: current.allowGroupSearch,
                allowGroupCreate = allowGroupCreate ?: current.allowGroupCreate,
                allowGroupDissolve = allowGroupDissolve ?: current.allowGroupDissolve,
                allowGroupAdmin = allowGroupAdmin ?: current.allowGroupAdmin,
                allowUserRegister = allowUserRegister ?: current.allowUserRegister,
                allowChangePassword = allowChangePassword ?: current.allowChangePassword,
                allowUserDeactivate = allowUserDeactivate ?: current.allowUserDeactivate,
                allowUserLogin = allowUserLogin ?: current.allowUserLogin,
                pushEncryptEnabled = pushEncryptEnabled ?: current.pushEncryptEnabled,
                passwordMinLength = passwordMinLength ?: current.passwordMinLength,
                passwordRequireLetter = passwordRequireLetter ?: current.passwordRequireLetter,
            )
    }

    fun reset() {
        // A fresh Settings() replaces every field, including showAboutPage and companyName, with
        // its declared default.
        _settings.value = Settings()
    }
}
