/*
 * Forwards upload progress into one of three view-model states, chosen by the type code given at
 * construction. Codes 0 and 1 expect a GroupViewModel, updating its detail or progress state; any
 * other code expects a WorkBenchViewModel.
 */
package app.group.ui;

import androidx.lifecycle.ViewModel;

import com.garvira.zone.app.data.upload.OSSUploadManager;
import com.garvira.zone.app.presentation.group.GroupViewModel;
import com.garvira.zone.app.presentation.moments.WorkBenchViewModel;

import app.moments.ManagerMailboxUiState;
import app.state.UiStateFlow;

public final class UploadProgressListener implements OSSUploadManager.UploadProgressCallback {

    public final int targetType;
    public final ViewModel owner;

    /**
     * The owner's real class must match the code, or the cast in onProgress throws
     * ClassCastException.
     */
    public UploadProgressListener(ViewModel lifecycleHolder, int i) {
        this.targetType = i;
        this.owner = lifecycleHolder;
    }

    @Override
    public final void onProgress(int i) {
        int i2 = this.targetType;
        ViewModel holder = this.owner;
        switch (i2) {
            case 0:
                GroupViewModel groupViewModel = (GroupViewModel) holder;
                UiStateFlow 
                        uiFlowHandler = groupViewModel.groupDetailState;
                Object value;
                // Reads the state and retries compareAndSet until no other write slipped in
                // between, so a concurrent update is not overwritten by a stale copy.
                do {
                    value = uiFlowHandler.getValue();
                } while (!uiFlowHandler.compareAndSet(value, 
                        GroupUiState.copy((GroupUiState) value, false, false, false, i, null, false, null, null, 8183)));
                return;
            case 1:
                ((GroupViewModel) holder).uploadProgressState.setValue(i);
                return;
            default:
                WorkBenchViewModel 
                        workBenchViewModel = (WorkBenchViewModel) holder;
                UiStateFlow 
                        flow2 = workBenchViewModel.orgMembersState;
                Object value2;
                do {
                    value2 = flow2.getValue();
                } while (!flow2.compareAndSet(value2, ManagerMailboxUiState.copy(
                        (ManagerMailboxUiState) value2, false, false, i, null, null, null, 59
                )));
                return;
        }
    }
}
