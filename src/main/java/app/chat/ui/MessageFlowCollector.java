/*
 * Adapts an upstream source into a MembershipInfo whose collect does one of two things depending
 * on kind. Kind 0 collects a single upstream through a ChatFlowCollector that carries a Message.
 * Any other kind combines an array of upstreams with combineInternal and feeds their values to a
 * Function5 through a FlowTransformer. Both paths return Unit when the work finishes without
 * suspending, and the suspension marker otherwise.
 */
package app.chat.ui;

import com.garvira.zone.app.domain.model.Message;

import kotlinx.coroutines.flow.internal.CombineKt;
import app.profile.ui.FlowTransformer;
import state.AuthStateCollector;
import app.state.Dispatchers;
import state.MembershipInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function5;

public final class MessageFlowCollector implements MembershipInfo {
    /**
     * Its type depends on kind: a Message for kind 0, and a Function5 for every other kind.
     */
    public final Object payload;
    public final int kind;
    /**
     * Its type depends on kind: a single MembershipInfo for kind 0, and a MembershipInfo array
     * otherwise. A mismatch fails with ClassCastException when collect runs.
     */
    public final Object upstream;

    public MessageFlowCollector(int kind, Object upstream, Object payload) {
        this.kind = kind;
        this.upstream = upstream;
        this.payload = payload;
    }

    @Override
    public final Object collect(AuthStateCollector authStateCollector, Continuation continuation) {
        switch (kind) {
            case 0 -> {
                MembershipInfo membershipInfo = (MembershipInfo) upstream;
                Message message = (Message) payload;
                // The ChatFlowCollector wraps the downstream collector with code 2 and the payload
                // message, so each upstream value reaches the caller through it.
                ChatFlowCollector collector = new ChatFlowCollector(2, authStateCollector, message);
                Object objCollect = membershipInfo.collect(collector, continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return objCollect;
            }
            default -> {
                MembershipInfo[] membershipInfoArr = (MembershipInfo[]) upstream;
                Function5 function5 = (Function5) payload;
                FlowTransformer transformer = new FlowTransformer(null, function5, 2);
                // combineInternal collects every source in the array and calls the transformer
                // with their values. Dispatchers.defaultDispatcher is passed in its third argument
                // position.
                Object objCombineFlows = CombineKt.combineInternal(authStateCollector, membershipInfoArr, Dispatchers.defaultDispatcher, transformer, continuation);
                if (objCombineFlows != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                return objCombineFlows;
            }
        }
    }
}
