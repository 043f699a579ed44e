package app.moments

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** 创作介绍页的标题文字、分隔装饰与按钮，位置按可用宽高的比例计算。 */
internal fun introContentLambda(gate: IntroState, onClick: () -> Unit): @Composable BoxWithConstraintsScope.() -> Unit = {
  val buttonWidth = maxWidth * 0.53333336f
  val buttonHeight = maxHeight * 0.061576355f
  Text(
    text = "分享是阳光",
    color = primaryColor,
    fontFamily = FontFamily.Serif,
    fontSize = 31.sp,
    fontWeight = FontWeight.Medium,
    letterSpacing = 0.sp,
    textAlign = TextAlign.Center,
    lineHeight = 36.sp,
    modifier = Modifier
      .fillMaxWidth()
      .offset(y = maxHeight * 0.33004925f),
  )
  Text(
    text = "温柔你我的世界",
    color = primaryColor,
    fontFamily = FontFamily.Serif,
    fontSize = 31.sp,
    fontWeight = FontWeight.Medium,
    letterSpacing = 0.sp,
    textAlign = TextAlign.Center,
    lineHeight = 36.sp,
    modifier = Modifier
      .fillMaxWidth()
      .offset(y = maxHeight * 0.4020936f),
  )
  GedadaCreationIntroDivider(modifier = Modifier
    .align(Alignment.TopCenter)
    .offset(y = maxHeight * 0.48091134f))
  Button(
    onClick = onClick,
    enabled = !gate.isLoading,
    shape = RoundedCornerShape(8.dp),
    colors = ButtonDefaults.buttonColors(
      containerColor = secondaryColor,
      contentColor = Color.White,
      disabledContainerColor = secondaryColor.copy(alpha = 0.58f),
      disabledContentColor = Color.White.copy(alpha = 0.9f),
    ),
    elevation = ButtonDefaults.buttonElevation(
      defaultElevation = 0.dp,
    ),
    contentPadding = PaddingValues(0.dp),
    modifier = Modifier
      .offset(
        x = maxWidth * 0.23333333f,
        y = maxHeight * 0.6742611f,
      )
      .size(
        width = buttonWidth,
        height = buttonHeight,
      ),
    content = CreationIntroButtonText.content,
  )
}
