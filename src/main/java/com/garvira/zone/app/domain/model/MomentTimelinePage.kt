/*
 * Pairs one page of moments with a hasMore flag for paging.
 */
package com.garvira.zone.app.domain.model

data class MomentTimelinePage(
    val moments: List<Moment>,
    val hasMore: Boolean
)
