/*
 * Lists the three orders by which a group list can be sorted.
 */
package com.garvira.zone.app.domain.model

/**
 * 群排序方式
 */
enum class GroupSortBy {
    NAME,
    CREATE_TIME,
    MEMBER_COUNT
}
