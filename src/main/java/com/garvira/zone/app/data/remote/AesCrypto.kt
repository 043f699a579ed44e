/*
 * Decrypts AES-256-GCM payloads with a key that is rebuilt at first use from an XOR-scrambled byte
 * array. keyBytes is computed lazily, only once. isEnabled combines the build flag with whether
 * that key came out valid, and decrypt throws if no key is available.
 */
package com.garvira.zone.app.data.remote

import android.util.Base64

import com.garvira.zone.app.util.DomainCrypto

import config.BuildConfig

import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

/** 本地加解密工具，密钥从运行时字节混淆获取 */
object AesCrypto {

    /** GCM Nonce 长度（字节）*/
    private const val GCM_NONCE_SIZE = 12

    /** GCM Tag 长度（比特）*/
    private const val GCM_TAG_BITS = 128

    /** 加密密钥：由 XOR 混淆后的 hex 编码字节解码得到，格式无效时为 null */
    private val keyBytes: ByteArray? by lazy {
        val hex = DomainCrypto.xorDecode(scrambledKeyBytes, XOR_KEY)
        // The decoded string must have exactly 64 characters, which are read two at a time as hex
        // into 32 bytes, the AES-256 key size; a wrong length or any non-hex pair yields null and
        // so turns isEnabled off.
        if (hex.length != 64) return@lazy null
        try {
            hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        } catch (_: Exception) {
            null
        }
    }

    /** 是否启用加密：仅当 ENCRYPTION_ENABLED 为 true 且密钥有效时 */
    val isEnabled: Boolean
        get() = BuildConfig.ENCRYPTION_ENABLED && keyBytes != null

    /**
     * AES-256-GCM 解密。
     *
     * 从 base64(nonce[12B] + ciphertext + tag[16B]) 解出明文。
     */
    fun decrypt(base64Str: String): String {
        val packed = Base64.decode(base64Str, Base64.DEFAULT)
        val key = keyBytes ?: throw IllegalStateException("Encryption key not configured")

        // A payload of 12 bytes or fewer has nothing after the nonce, so there is no ciphertext to
        // decrypt.
        if (packed.size <= GCM_NONCE_SIZE) {
            throw IllegalArgumentException("Ciphertext too short")
        }

        val nonce = packed.copyOfRange(0, GCM_NONCE_SIZE)
        val encrypted = packed.copyOfRange(GCM_NONCE_SIZE, packed.size)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val secretKey = SecretKeySpec(key, "AES")
        val gcmSpec = GCMParameterSpec(GCM_TAG_BITS, nonce)
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec)

        // doFinal checks the trailing 16-byte tag and throws AEADBadTagException if the key, nonce
        // or data do not match.
        val decrypted = cipher.doFinal(encrypted)
        return String(decrypted, Charsets.UTF_8)
    }

    /** XOR 混淆密钥 */
    private const val XOR_KEY: Byte = 0xA7.toByte()

    /**
     * XOR 混淆后的密钥 hex 字节数组（64 字节）。
     *
     * 占位值，需替换为实际的混淆密钥字节。
     */
    internal val scrambledKeyBytes: ByteArray = ByteArray(64)
}
