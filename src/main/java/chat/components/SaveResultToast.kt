/*
 * Shows a short toast whose message is chosen by whether the save succeeded.
 */
package chat.components

import android.content.Context
import android.widget.Toast

private suspend fun SaveResultToast(context: Context, success: Boolean) {
    Toast.makeText(context, if (success) "已保存到相册" else "保存失败", Toast.LENGTH_SHORT).show()
}
