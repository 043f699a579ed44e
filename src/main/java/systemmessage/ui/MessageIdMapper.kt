/*
 * Holds two SystemMessage key lambdas: one returns the id, one always null.
 */
package systemmessage.ui

import com.garvira.zone.app.domain.model.SystemMessage

private object MessageIdMapper {
    val idMapper: (SystemMessage) -> Any? = { it.id }
    val emptyMapper: (SystemMessage) -> Any? = { null }
}
