/*
 * The states a group join request can be in, held in GroupJoinRequest.status.
 */
package com.garvira.zone.app.domain.model

enum class GroupJoinRequestStatus {
    PENDING,
    ACCEPTED,
    REJECTED,
    EXPIRED,
}
