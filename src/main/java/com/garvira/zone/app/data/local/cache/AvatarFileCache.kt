/*
 * Stores avatar bytes as files named by the hex MD5 of their remote URL inside an avatars folder,
 * so save, getLocalFile and invalidate all reach the same file for the same URL string. init must
 * run first: until then avatarDir is null and all three return without touching disk.
 */
package com.garvira.zone.app.data.local.cache

import android.content.Context
import logging.AppLogger
import java.io.File
import java.security.MessageDigest

/**
 * 头像文件缓存。
 *
 * 将远程头像 URL 映射到本地文件系统路径。
 * 使用 URL 的 MD5 哈希作为文件名，避免特殊字符问题。
 *
 * 目录结构：
 *   context.filesDir/avatars/{md5(url)}
 */
object AvatarFileCache {

    private var avatarDir: File? = null

    /**
     * 初始化，创建 avatars 目录
     */
    fun init(context: Context) {
        avatarDir = File(context.filesDir, "avatars").also { it.mkdirs() }
    }

    /**
     * 获取远程 URL 对应的本地文件。
     * 如果文件不存在或大小为 0，返回 null。
     */
    fun getLocalFile(remoteUrl: String?): File? {
        if (remoteUrl.isNullOrBlank() || avatarDir == null) return null
        val file = File(avatarDir!!, md5(remoteUrl))
        // A zero-length file counts as missing, so an empty file is treated as not cached and is
        // downloaded again.
        return file.takeIf { it.exists() && it.length() > 0 }
    }

    /**
     * 保存头像字节到本地文件
     */
    fun save(remoteUrl: String, bytes: ByteArray) {
        if (avatarDir == null) return
        try {
            val file = File(avatarDir!!, md5(remoteUrl))
            file.writeBytes(bytes)
        } catch (e: Exception) {
            AppLogger.w(e, "Failed to save avatar: $remoteUrl")
        }
    }

    /**
     * 删除已缓存的旧头像文件
     */
    fun invalidate(remoteUrl: String?) {
        if (remoteUrl.isNullOrBlank() || avatarDir == null) return
        try {
            File(avatarDir!!, md5(remoteUrl)).delete()
        } catch (_: Exception) { /* ignore */ }
    }

    private fun md5(input: String): String {
        val bytes = MessageDigest.getInstance("MD5").digest(input.toByteArray())
        // Each digest byte becomes two lowercase hex digits, giving a 32-character file name.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
