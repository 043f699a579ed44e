/*
 * A centre-aligned Material 3 top app bar whose title comes from a string resource and whose back
 * arrow calls onBack.
 */
package app.auth.brand

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/** 带返回按钮的标题栏（白底，标题居中）。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackTopBar(@StringRes titleRes: Int, onBack: () -> Unit) {
    // CenterAlignedTopAppBar is an experimental Material 3 API, which is why the function opts in.
    CenterAlignedTopAppBar(
        title = { Text(stringResource(titleRes)) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // Accessibility services announce the arrow as 返回.
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回")
            }
        },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.White)
    )
}
