/*
 * Each tab pairs a display label with the SearchMsgType it filters by. Only CHAT carries null, so
 * code reading searchType must handle null.
 */
package app.chat.ui

import com.garvira.zone.app.data.remote.dto.SearchMsgType

/**
 * 聊天记录页的分类标签。CHAT 按关键词搜索全部消息，其余按消息类型筛选。
 */
enum class ChatTab(val label: String, val searchType: SearchMsgType?) {
    CHAT("聊天", null),
    IMAGE("图片", SearchMsgType.IMAGE),
    VIDEO("视频", SearchMsgType.VIDEO),
    FILE("文件", SearchMsgType.FILE),
    LINK("链接", SearchMsgType.LINK),
}
