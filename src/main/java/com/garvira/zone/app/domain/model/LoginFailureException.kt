/*
 * Login failure carrying its message plus a flag saying whether a captcha is required.
 */
package com.garvira.zone.app.domain.model

class LoginFailureException(
    message: String,
    val captchaRequired: Boolean
) : Exception(message)
