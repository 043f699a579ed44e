/*
 * Lists the four plan tiers a Tenant's plan field can hold.
 */
package com.garvira.zone.app.domain.model

enum class TenantPlan {
    FREE, BASIC, PRO, ENTERPRISE
}
