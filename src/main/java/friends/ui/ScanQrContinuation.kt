package friends.ui

import com.garvira.zone.app.presentation.friends.ScanQrViewModel

// Re-enters the view model's suspending parseQrCode with a null argument.
internal suspend fun scanQrContinuation(viewModel: ScanQrViewModel): Any? {
    // Suspends until parseQrCode completes and returns its result unchanged, null included.
    return viewModel.parseQrCode(null)
}
