/*
 * Holds the badge count as a StateFlow shared across the app. A fetched count is accepted only if
 * both version numbers passed in still match the current counters, so clearVersion() and
 * incrementVersion() must be read before the fetch starts and passed in with its result.
 */
package com.garvira.zone.app.data.remote

import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 好友申请角标全局状态。
 *
 * 角标数来自两处：服务端拉取的未读待处理数（[setCountIfNotCleared]）和 WebSocket 新申请（[increment]）。
 * 清零（进入好友申请页、处理申请、登出）会递增清零版本号，清零前发出的拉取结果回来时被丢弃；
 * 较新的拉取开始后，较旧拉取的结果同样被丢弃。停留在好友申请页期间角标保持为 0。
 */
object FriendRequestBadgeHolder {

    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()

    private val clearVersionCounter = AtomicLong(0L)
    private val requestVersionCounter = AtomicLong(0L)

    /**
     * Read and written from different threads, so it is volatile.
     */
    @Volatile
    private var onRequestPage = false

    fun clearVersion(): Long = clearVersionCounter.get()

    /** 开始一次拉取，返回其版本号 */
    fun incrementVersion(): Long = requestVersionCounter.incrementAndGet()

    fun setCountIfNotCleared(count: Int, clearVersionBefore: Long, requestVersion: Long) {
        if (onRequestPage) return
        // For example, a fetch starts with clear version 3; the user opens the requests page,
        // which makes it 4, so the fetch's result is dropped.
        if (clearVersionCounter.get() != clearVersionBefore) return
        // If fetch A has request version 5 and fetch B then gets 6, A's result is dropped even
        // when it arrives last.
        if (requestVersionCounter.get() != requestVersion) return
        _count.value = count
    }

    fun increment() {
        if (onRequestPage) return
        // update applies the increment atomically, so concurrent increments are not lost.
        _count.update { it + 1 }
    }

    fun clear() {
        clearVersionCounter.incrementAndGet()
        _count.value = 0
    }

    fun onFriendRequestPageEnter() {
        onRequestPage = true
        clear()
    }

    fun onFriendRequestPageExit() {
        onRequestPage = false
    }

    /** 登出或切换账号时调用 */
    fun reset() {
        onRequestPage = false
        clear()
    }
}
