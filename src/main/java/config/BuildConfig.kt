package config

/** 构建配置：接口响应加密开关（密钥无效时 AesCrypto 仍保持关闭）。 */
object BuildConfig {
    const val ENCRYPTION_ENABLED = true
}
