/*
 * Stateless composable that draws one drawable filling the screen.
 */
package app.launch

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.jiexinmishi.securechat.R

/** 白色背景上铺满全屏的启动图。 */
@Composable
fun BrandLaunchScreen() {
    // White shows through any transparent pixels of the image.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        // FillBounds stretches the image to the screen without keeping its aspect ratio; a null
        // description hides it from accessibility services.
        Image(
            painter = painterResource(R.drawable.launch_splash_top),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
