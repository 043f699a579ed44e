/*
 * Starts SDKs that depend on privacy consent. Both entry points return immediately unless
 * PrivacyConsentManager reports agreement. initIfPrivacyAgreed starts push, then AppInitializer,
 * then TBS, in that order.
 */
package com.garvira.zone.app.util

import android.content.Context
import android.app.Application
import app.startup2.AppInitializer
import com.garvira.zone.app.data.push.JPushManager
import com.tencent.smtt.sdk.QbSdk
import java.util.concurrent.atomic.AtomicBoolean
import logging.AppLogger

/**
 * 依赖隐私同意的第三方 SDK 启动入口：推送（JPush）、APM 监控、文档预览内核（TBS）。
 */
object ThirdPartySdkInitializer {

    private val tbsInitStarted = AtomicBoolean(false)

    /**
     * 用户已同意隐私政策时依次启动推送、APM 与 TBS；未同意时不做任何事。
     */
    fun initIfPrivacyAgreed(context: Context, jpushManager: JPushManager) {
        if (!PrivacyConsentManager.hasAgreed(context)) return
        jpushManager.init()
        AppInitializer.INSTANCE.start(context.applicationContext as Application)
        initTbsIfNeeded(context)
    }

    /**
     * 初始化 TBS 内核，每个进程只发起一次；未同意隐私政策时跳过，下次调用再试。
     * 只加载已有内核（preInit），不向腾讯服务器查询或下载内核。
     */
    fun initTbsIfNeeded(context: Context) {
        if (!PrivacyConsentManager.hasAgreed(context)) return
        // compareAndSet lets only the first caller through. The consent check comes before it, so
        // a call made before consent does not use up the flag. The flag is never reset, so preInit
        // is not started a second time in this process.
        if (!tbsInitStarted.compareAndSet(false, true)) return
        QbSdk.preInit(context.applicationContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                AppLogger.i("TBS core init finished")
            }

            override fun onViewInitFinished(isX5Core: Boolean) {
                AppLogger.i("TBS view init finished, X5 core: $isX5Core")
            }
        })
    }
}
