/*
 * Returns row-scoped content, leaving placement within the row to the caller.
 */
package app.moments

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** 发布表单行中的输入框，输入内容写回 [state]。 */
internal fun publishFormFieldLambda(variant: Int, state: MutableState<String>): @Composable RowScope.() -> Unit = {
  when (variant) {
    // Keyed on state, remember reuses one setter across recompositions and builds a new one only
    // for a different state.
    0 -> PublishFormField(state.value, "请输入", remember(state) { { value: String -> state.value = value } })
    else -> PublishFormField(state.value, "请输入", remember(state) { { value: String -> state.value = value } })
  }
}
