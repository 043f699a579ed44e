/*
 * xorDecode returns an empty string whatever bytes and key it is given.
 */
package com.garvira.zone.app.util

/**
 * 混淆密钥的解码入口。
 *
 * 代码中以字节混淆隐藏的密钥与字符串在此不作解码（不提供可用的解码器）：返回空串，
 * AesCrypto 因而得不到有效密钥，接口加密保持关闭，与源码中的占位密钥效果相同。
 */
object DomainCrypto {
    fun xorDecode(bytes: ByteArray, key: Byte): String = ""
}
