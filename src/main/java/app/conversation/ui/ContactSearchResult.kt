/*
 * Holds one contact search hit: a friend plus whether its signature shows.
 */
package app.conversation.ui

import com.garvira.zone.app.domain.model.Friend

data class ContactSearchResult(val friend: Friend, val showSignature: Boolean,)
