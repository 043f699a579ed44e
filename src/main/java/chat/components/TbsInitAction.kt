package chat.components

import android.content.Context
import com.garvira.zone.app.util.ThirdPartySdkInitializer

/**
 * 初始化 TBS 内核
 */
private suspend fun TbsInitAction(context: Context) {
    // 初始化 TBS（仅初始化一次）
    ThirdPartySdkInitializer.initTbsIfNeeded(context)
}
