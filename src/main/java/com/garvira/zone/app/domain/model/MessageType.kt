/*
 * Lists the kinds of content a Message can carry.
 */
package com.garvira.zone.app.domain.model

enum class MessageType {
    TEXT, IMAGE, VIDEO, AUDIO, FILE, CONTACT_CARD, FAVORITE, RTC_CALL, SYSTEM
}
