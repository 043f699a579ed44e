/*
 * Lists the three lifecycle states a Tenant's status field can hold.
 */
package com.garvira.zone.app.domain.model

enum class TenantStatus {
    ACTIVE, SUSPENDED, EXPIRED
}
