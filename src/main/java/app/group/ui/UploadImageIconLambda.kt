/*
 * Supplies a fixed upload-photo icon as a reusable composable slot.
 */
package app.group.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jiexinmishi.securechat.R

/**
 * The tint paints the drawable white whatever its own colors are, and the 18.5dp size is fixed
 * here. The content description labels it for screen readers.
 */
val UploadImageIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_group_file_upload_image),
            contentDescription = "上传照片",
            modifier = Modifier.size(18.5.dp),
            tint = Color.White
        )
}
