/*
 * Four account states a User carries; User defaults to ACTIVE.
 */
package com.garvira.zone.app.domain.model

enum class UserStatus {
    ACTIVE,
    INACTIVE,
    DEACTIVATED,
    BANNED
}
