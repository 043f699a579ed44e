/*
 * Function object returning a message's id, for use as a key selector.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message

object MessageIdSelector : Function1<Message, Long> {
    override fun invoke(m: Message): Long = m.id
}
