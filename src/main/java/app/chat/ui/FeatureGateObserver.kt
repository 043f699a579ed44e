/*
 * Suspend helpers used while observing a feature gate. One pairs a group with a member, one hands
 * membership info and the collector to GateRepository.emitAll, and two log an observation failure
 * and then emit false.
 */
package app.chat.ui

import app.core.GateRepository
import logging.AppLogger
import app.state.AuthStateCollector
import app.state.MembershipInfo
import com.garvira.zone.app.domain.model.Group
import com.garvira.zone.app.domain.model.GroupMember

object FeatureGateObserver {

    suspend fun pairGroupMember(
        group: Group,
        member: GroupMember,
    ): Pair<Group, GroupMember> {
        return group to member
    }

    suspend fun collectFlow(
        collector: AuthStateCollector,
        info: MembershipInfo,
    ) {
        GateRepository.emitAll(info, collector)
    }

    suspend fun logAuthInfoFailure(
        collector: AuthStateCollector,
        error: Throwable,
    ) {
        // After the warning is logged, the collector receives false, so a failed observation still
        // yields a value rather than none.
        AppLogger.w(error, "[MainFeatureGate] observe auth info failed")
        collector.emit(false)
    }

    suspend fun logSecurityNoticeFailure(
        collector: AuthStateCollector,
        error: Throwable,
    ) {
        AppLogger.w(error, "[MainFeatureGate] observe security notice gate failed")
        collector.emit(false)
    }
}
