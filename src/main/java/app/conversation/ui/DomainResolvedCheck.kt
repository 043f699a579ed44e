/*
 * Suspend check that is true for every DomainManager state except RESOLVING.
 */
package app.conversation.ui

import com.garvira.zone.app.util.DomainManager

private val DomainResolvedCheck: suspend (DomainManager.State) -> Boolean = { state ->
    state != DomainManager.State.RESOLVING
}
