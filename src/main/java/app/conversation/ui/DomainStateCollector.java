/*
 * Reacts to each flow value by asking the conversation view model to connect its WebSocket with a
 * fixed reason text; the emitted value itself is ignored.
 */
package app.conversation.ui;

import com.garvira.zone.app.presentation.conversation.ConversationViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.FlowCollector;

public final class DomainStateCollector implements FlowCollector {
   public final ConversationViewModel viewModel;

   public DomainStateCollector(ConversationViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public final Object emit(Object state, Continuation $completion) {
      Object result = this.viewModel.connectWebSocket("Domain connected", $completion);
      // Returning the suspend marker lets collection pause until the connection call resumes;
      // otherwise the emission finishes with Unit.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
