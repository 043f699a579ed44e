package app.moments.friends

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda

internal class MomentCommentTextFieldLambda(
    private val value: String,
    private val placeholder: String,
): Lambda<Unit>(3), Function3<Function2<Composer, Int, Unit>, Composer, Int, Unit> {

    override fun invoke(
        function2: Function2<Composer, Int, Unit>,
        composer: Composer,
        intValue: Int,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Drawn under the field content in the same Box, and only while value is blank, so
            // whitespace-only input still shows the placeholder.
            if (value.isBlank()) {
                Text(
                    text = placeholder,
                    color = mutedTextColor,
                    fontSize = 16.sp,
                    lineHeight = 22.sp,
                )
            }
            // 0xe (0b1110) keeps only bits 1 to 3 of the incoming flags for the inner field.
            function2(composer, 0xe and intValue)
        }
    }
}
