/*
 * Function object returning whether a message is revoked, usable as a filter predicate.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.domain.model.Message

object MessageIsRevokedSelector : Function1<Message, Boolean> {
    override fun invoke(message: Message): Boolean = message.isRevoked
}
