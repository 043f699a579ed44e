package chat.components

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState

/**
 * LazyColumn items builder: one item per line of the processed content
 */
class LazyColumnItemsBuilder(val processedContent: MutableState<String?>) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Throws if processedContent is still null. lines() splits on \n, \r\n or \r, so "a\nb"
        // gives two rows.
        val lines = processedContent.value!!.lines()
        scope.items(lines) { line ->
            Text(text = line)
        }
    }
}
