/*
 * Three compile-time constants for the login page's outside links.
 */
package app.auth

/**
 * 登录页外链。源码中未配置地址：留空时 UiUtils.openUrl 提示“链接未配置”。
 */
object AppConstants {
    const val CUSTOMER_SERVICE_URL = ""
    const val TERMS_OF_SERVICE_URL = ""
    const val PRIVACY_POLICY_URL = ""
}
