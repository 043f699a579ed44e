package app.auth

/**
 * 短信验证码发送请求数据模型
 *
 * @property phone 手机号码
 * @property type 验证码类型
 */
data class SmsRequest(
    val phone: String,
    val type: String
) : Marker {
    /**
     * Both fields are printed unmasked in this string.
     */
    override fun toString(): String = "Sms(phone=$phone, type=$type)"
}
