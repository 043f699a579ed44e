/*
 * Cleanup result for a Compose disposable effect. When the effect leaves composition, dispose
 * reads whatever the shared state holds at that moment and shuts it down according to kind, doing
 * nothing when the state is empty.
 */
package app.chat.ui;

import android.media.MediaRecorder;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;

import com.tencent.smtt.sdk.TbsReaderView;

public final class RecorderDisposable implements DisposableEffectResult {

    // 0 releases a MediaRecorder held in the state, anything else stops a TbsReaderView
    public final int kind;
    public final MutableState state$delegate;

    public RecorderDisposable(MutableState mutableState$delegate, int kind) {
        this.kind = kind;
        this.state$delegate = mutableState$delegate;
    }

    @Override
    public final void dispose() {
        int kind = this.kind;
        MutableState state = this.state$delegate;
        switch (kind) {
            case 0:
                {
                    MediaRecorder recorder = (MediaRecorder) state.getValue();
                    if (recorder != null) {
                        // MediaRecorder.stop throws when recording never started or was stopped
                        // too soon, so the failure is swallowed and release still frees the
                        // recorder.
                        try {
                            recorder.stop();
                        } catch (Exception ignored) {}
                        recorder.release();
                    }
                    return;
                }
            default:
                {
                    // The cast relies on the state holding a reader view for any kind other than
                    // 0; any other type makes dispose throw ClassCastException.
                    TbsReaderView readerView = (TbsReaderView) state.getValue();
                    if (readerView != null) {
                        readerView.onStop();
                    }
                    return;
                }
        }
    }
}
