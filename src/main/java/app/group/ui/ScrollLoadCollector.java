/*
 * Reacts to an emitted list index and requests the next page of group files once it nears the end
 * of the loaded messages. The UI states gate the request first, then the view model's own flags;
 * passing both sets the refreshing flag and launches a LoadMoreGroupFilesAction for the following
 * page.
 */
package app.group.ui;

import androidx.compose.runtime.State;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import app.state.FlowCollector;
import app.state.UiStateFlow;

import com.garvira.zone.app.presentation.group.GroupViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.ranges.RangesKt;

public final class ScrollLoadCollector implements FlowCollector {

    public final GroupViewModel viewModel;
    public final State messages;
    public final State hasMore;
    public final State isLoading;
    public final State isError;

    public ScrollLoadCollector(GroupViewModel viewModel2, State state, State state2, State state3, State state4) {
        this.viewModel = viewModel2;
        this.messages = state;
        this.hasMore = state2;
        this.isLoading = state3;
        this.isError = state4;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        int intValue = ((Number) obj).intValue();
        List list = (List) this.messages.getValue();
        // Threshold is the last index minus three, floored at 0: 20 items give 16, so indexes 16
        // to 19 qualify; 2 items give 0, so any index qualifies.
        int coerceAtLeast = RangesKt.coerceAtLeast(CollectionsKt.getLastIndex(list) - 3, 
                0);
        // An empty list never loads, even though its threshold comes out as 0.
        if (!list.isEmpty() && ((Boolean) this.hasMore.getValue()).booleanValue() && !((Boolean) this.isLoading.getValue()).booleanValue() && !((Boolean) this.isError.getValue()).booleanValue() && intValue >= coerceAtLeast) {
            GroupViewModel groupViewModel = this.viewModel;
            long j = groupViewModel.selectedGroupId;
            // A group id of 0 or below, or any file load, refresh or upload already running,
            // blocks the request.
            if (j > 0 && !((Boolean) groupViewModel.isLoadingFilesState.getValue()).booleanValue()) {
                UiStateFlow refreshingState = groupViewModel.isRefreshingState;
                if (!((Boolean) refreshingState.getValue()).booleanValue() && !((Boolean) groupViewModel.isUploadingState
                        .getValue()).booleanValue()) {
                    int i = groupViewModel.currentPage + 1;
                    long j3 = groupViewModel.selectedUserId;
                    // Refreshing is set before launching, so emissions that follow fail the
                    // refreshing check above while it stays true instead of starting a second
                    // load.
                    refreshingState.setValue(Boolean.TRUE);
                    // Launched in the view model's scope with default context and start, passing
                    // group id, next page number and selected user id.
                    BuildersKt.launch$default(
                            ViewModelKt.getViewModelScope(groupViewModel), null, null,
                            new LoadMoreGroupFilesAction(groupViewModel, j, i, j3, null), 3, null
                    );
                }
            }
        }
        return Unit.INSTANCE;
    }
}
