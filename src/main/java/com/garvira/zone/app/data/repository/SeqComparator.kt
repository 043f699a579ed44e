/*
 * Orders messages by ascending seq; equal seqs compare as ties.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message

class SeqComparator : Comparator<Message> {
    override fun compare(a: Message, b: Message): Int = a.seq compareTo b.seq
}
