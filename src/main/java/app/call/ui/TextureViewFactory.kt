package app.call.ui

import android.content.Context
import android.view.TextureView
import androidx.compose.runtime.MutableState
import com.garvira.zone.app.presentation.call.CallViewModel

/**
 * Creates the TextureView for a video surface and hands it to the view model.
 */
internal class TextureViewFactory(
    private val viewModel: CallViewModel,
    private val textureViewState: MutableState<TextureView?>,
    private val kind: Int,
) : (Context) -> TextureView {

    override fun invoke(p0: Context): TextureView {
        // Each call builds a new view; the state always holds the latest one, which
        // setupLocalPreview also receives.
        val textureView = TextureView(p0)
        textureViewState.value = textureView
        viewModel.setupLocalPreview(textureView)
        return textureView
    }
}
