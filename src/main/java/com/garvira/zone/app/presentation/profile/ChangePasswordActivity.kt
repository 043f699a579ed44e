/*
 * Hosts the change-password screen: after the base onCreate it sets Compose content by building
 * ChangePasswordContent from this activity and invoking the composable it returns.
 */
package com.garvira.zone.app.presentation.profile

import android.os.Bundle
import androidx.activity.compose.setContent
import app.di2.HiltActivityBase as BaseComponentActivity
import dagger.hilt.android.AndroidEntryPoint
import app.profile.ui.ChangePasswordContent

/**
 * 修改密码 Activity
 *
 * 使用 Jetpack Compose 构建 UI，Hilt 注入管理状态。
 */
@AndroidEntryPoint
class ChangePasswordActivity : BaseComponentActivity(1) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ChangePasswordContent(this)()
        }
    }
}
