/*
 * Receives upload progress for one message and records it in the view model's uploadProgress state
 * flow. That flow holds a map from message id to the latest progress value. All three kind values
 * take the same steps, so kind does not change the outcome.
 */
package app.chat.ui;

import com.garvira.zone.app.data.upload.OSSUploadManager;
import com.garvira.zone.app.presentation.chat.ChatViewModel;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class UploadProgressListener implements OSSUploadManager.UploadProgressCallback {
    public final int kind;
    /**
     * The map key. A second upload callback for the same id overwrites the earlier value.
     */
    public final long messageId;
    public final ChatViewModel viewModel;

    public UploadProgressListener(ChatViewModel chatViewModel, long messageId, int kind) {
        this.kind = kind;
        this.viewModel = chatViewModel;
        this.messageId = messageId;
    }

    // Each case retries the compare-and-set until the progress map holds the new entry for this message.
    @Override
    public final void onProgress(int progress) {
        int kind = this.kind;
        long id = this.messageId;
        ChatViewModel chatViewModel = this.viewModel;
        switch (kind) {
            case 0: {
                // The map is never changed in place. plus builds a new map with the pair added, so
                // the state flow sees a new value.
                MutableStateFlow mutableStateFlow = chatViewModel.uploadProgress;
                Object value;
                do {
                    value = mutableStateFlow.getValue();
                } while (!mutableStateFlow.compareAndSet(value, MapsKt.plus((Map) value, TuplesKt.to(Long.valueOf(id), Integer.valueOf(progress)))));
                return;
            }
            case 1:
                MutableStateFlow mutableStateFlow2 = chatViewModel.uploadProgress;
                while (true) {
                    Object value = mutableStateFlow2.getValue();
                    Map map = (Map) value;
                    Long valueOf = Long.valueOf(id);
                    Integer valueOf2 = Integer.valueOf(progress);
                    // The progress value is stored as received, with no range check.
                    if (mutableStateFlow2.compareAndSet(value, MapsKt.plus(map, TuplesKt.to(valueOf, valueOf2)))) {
                        return;
                    }
                }
            default: {
                MutableStateFlow mutableStateFlow3 = chatViewModel.uploadProgress;
                Object value;
                do {
                    value = mutableStateFlow3.getValue();
                } while (!mutableStateFlow3.compareAndSet(value, MapsKt.plus((Map) value, TuplesKt.to(Long.valueOf(id), Integer.valueOf(progress)))));
                return;
            }
        }
    }
}
