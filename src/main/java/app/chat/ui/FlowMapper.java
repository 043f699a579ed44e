/*
 * Wraps an upstream MembershipInfo source so that a collector which subscribes first passes
 * through an EventFilterMapper tagged with this mapper's kind code. collect builds that wrapper
 * around the downstream AuthStateCollector, hands it to the upstream's collect, and turns the
 * result into the coroutine return contract. A finished collection returns Unit, and a suspended
 * one hands the suspension marker back to the caller. The kind chosen at construction is the only
 * thing that changes between the cases.
 */
package app.chat.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import state.AuthStateCollector;
import state.MembershipInfo;

public final class FlowMapper implements MembershipInfo {
    /**
     * Selects which EventFilterMapper variant wraps the downstream collector. Values 0 to 10 are
     * passed through as they are, and any other value behaves as 11.
     */
    public final int kind;
    /**
     * The source whose values are actually collected. Every collect call forwards to it.
     */
    public final MembershipInfo upstream;

    /**
     * Note the argument order: the source comes first and the kind code second, which is the
     * reverse of the field order.
     */
    public FlowMapper(MembershipInfo membershipInfo, int kind) {
        this.kind = kind;
        this.upstream = membershipInfo;
    }

    @Override
    public final Object collect(AuthStateCollector authStateCollector, Continuation continuation) {
        Object objCollect;
        // Every case has the same shape and differs only in the code passed to EventFilterMapper.
        // Adding a new code means adding a case here before default, or it will be handled as 11.
        switch (this.kind) {
            case 0:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 0), continuation);
                // Any result other than COROUTINE_SUSPENDED means the upstream has finished, so
                // Unit is returned. The raw result itself is not returned in that case.
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 1:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 1), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 2:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 2), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 3:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 3), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 4:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 4), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 5:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 5), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 6:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 6), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 7:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 7), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 8:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 8), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 9:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 9), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            case 10:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 10), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
            // Covers negative kinds and kinds above 10. For example, a kind of 15 wraps the
            // collector with code 11.
            default:
                objCollect = this.upstream.collect(new EventFilterMapper(authStateCollector, 11), continuation);
                if (objCollect != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return Unit.INSTANCE;
                }
                break;
        }
        // Reached only when the upstream suspended. Returning the marker unchanged tells the
        // caller's coroutine machinery to suspend and resume later.
        return objCollect;
    }
}
