/*
 * Both URLs are built fresh on each call by appending a fixed path to DomainManager.baseUrl, which
 * has no trailing slash, so they follow the currently selected backend.
 */
package com.garvira.zone.app.util

import android.content.Context

/**
 * 用户协议与隐私政策页面地址。页面与接口同在当前后端地址下（见 [DomainManager]），
 * 后端切换域名时链接随之切换。
 */
object BrandLegalLinks {
    private const val USER_AGREEMENT_PATH = "/legal/user-agreement"
    private const val PRIVACY_POLICY_PATH = "/legal/privacy-policy"

    fun userAgreementUrl(context: Context): String = DomainManager.baseUrl + USER_AGREEMENT_PATH

    fun privacyPolicyUrl(context: Context): String = DomainManager.baseUrl + PRIVACY_POLICY_PATH
}
