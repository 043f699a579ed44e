/*
 * Orders messages by the wrapped comparator and, only when that reports a tie, by ascending
 * createdAt.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message

class CreatedAtThenComparator(
    private val comparator: Comparator<Message>
) : Comparator<Message> {
    override fun compare(a: Message, b: Message): Int {
        val base = comparator.compare(a, b)
        return if (base != 0) base else (a.createdAt compareTo b.createdAt)
    }
}
