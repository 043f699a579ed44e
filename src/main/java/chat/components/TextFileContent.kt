/*
 * Shows text file content in a full-size LazyColumn padded 12dp horizontally and 8dp vertically,
 * with rows supplied by LazyColumnItemsBuilder.
 */
package chat.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The builder is remembered without keys, so it stays bound to the first textState passed in, even
 * if a different MutableState arrives later.
 */
@Composable
fun TextFileContent(
    textState: MutableState<String?>
) {
    // Use LazyColumn for efficient rendering of text content
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        content = remember { LazyColumnItemsBuilder(textState) }
    )
}
