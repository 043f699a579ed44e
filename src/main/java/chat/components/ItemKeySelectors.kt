/*
 * Maps a list item to a key through a function object whose integer mode picks the rule, and the
 * companion holds one shared instance per mode. Modes 0, 3 and 5 return the id of a Friend,
 * Conversation or Message. Modes 1, 4 and 6 return null. Mode 2 stops the view if it is a
 * TbsReaderView and returns Unit.
 */
package chat.components

import android.view.View
import com.garvira.zone.app.domain.model.Conversation
import com.garvira.zone.app.domain.model.Friend
import com.garvira.zone.app.domain.model.Message
import com.tencent.smtt.sdk.TbsReaderView

/**
 * 键值选择器包装类
 *
 * 用于传递键值选择器信息
 */
class ItemKeySelectors(val mode: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (mode) {
        // Each cast throws if the value is null or of another type, so callers must pass the model
        // that matches the mode.
        0 -> (value as Friend).id
        1 -> null
        2 -> {
            val view = value as View
            (view as? TbsReaderView)?.onStop()
            Unit
        }
        3 -> (value as Conversation).id
        4 -> null
        5 -> (value as Message).id
        else -> null
    }

    companion object {
        /**
         * Friend 键值选择器
         */
        val FriendId = ItemKeySelectors(0)

        /**
         * null 键值选择器
         */
        val NullSelectorOne = ItemKeySelectors(1)

        /**
         * TbsReaderView 停止选择器
         */
        val ViewStopSelector = ItemKeySelectors(2)

        /**
         * Conversation 键值选择器
         */
        val ConversationId = ItemKeySelectors(3)

        /**
         * null 键值选择器
         */
        val NullSelectorFour = ItemKeySelectors(4)

        /**
         * Message 键值选择器
         */
        val MessageId = ItemKeySelectors(5)

        /**
         * null 键值选择器
         */
        val NullSelectorSix = ItemKeySelectors(6)
    }
}
