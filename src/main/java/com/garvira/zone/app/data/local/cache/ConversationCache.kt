/*
 * Keeps the conversation list as one JSON file in the app's files directory: save rewrites it
 * whole, load parses it back and clear deletes it. Until init stores the context, every call does
 * nothing and load returns an empty list.
 */
package com.garvira.zone.app.data.local.cache

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvira.zone.app.domain.model.Conversation
import logging.AppLogger
import java.io.File

/**
 * 会话列表本地缓存。
 *
 * 缓存文件：context.filesDir/conversations_cache.json
 */
object ConversationCache {

    private const val CACHE_FILE = "conversations_cache.json"
    private var appContext: Context? = null
    private val gson = Gson()

    fun init(context: Context) {
        // The application context is kept rather than the one passed in, so an Activity is not
        // held by this object.
        appContext = context.applicationContext
    }

    /**
     * 保存会话列表到本地文件
     */
    fun save(conversations: List<Conversation>) {
        val ctx = appContext ?: return
        try {
            val file = File(ctx.filesDir, CACHE_FILE)
            val json = gson.toJson(conversations)
            file.writeText(json)
        } catch (e: Exception) {
            AppLogger.w(e, "Failed to save conversation cache")
        }
    }

    /**
     * 从本地文件恢复会话列表。
     * 文件损坏或不存在时返回空列表。
     */
    fun load(): List<Conversation> {
        val ctx = appContext ?: return emptyList()
        return try {
            val file = File(ctx.filesDir, CACHE_FILE)
            if (!file.exists()) return emptyList()
            val json = file.readText()
            val type = object : TypeToken<List<Conversation>>() {}.type
            // Empty file content makes Gson return null and malformed JSON throws; both end as an
            // empty list.
            gson.fromJson<List<Conversation>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            AppLogger.w(e, "Failed to load conversation cache")
            emptyList()
        }
    }

    /**
     * 清空缓存
     */
    fun clear() {
        val ctx = appContext ?: return
        try {
            File(ctx.filesDir, CACHE_FILE).delete()
        } catch (_: Exception) { /* ignore */ }
    }
}
