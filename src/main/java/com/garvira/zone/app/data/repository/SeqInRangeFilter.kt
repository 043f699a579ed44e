/*
 * Keeps messages with seq strictly between clearedSeq and beforeSeq: cleared 10, before 15 keeps
 * 11–14.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message

class SeqInRangeFilter(
    private val beforeSeq: Long,
    private val clearedSeq: Long
) : Function1<Message, Boolean> {
    override fun invoke(m: Message): Boolean =
        m.seq < beforeSeq && m.seq > clearedSeq
}
