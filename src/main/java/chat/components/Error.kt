/*
 * Carries an error message as an Attachment value.
 */
package chat.components

import app.core.Attachment

data class ErrorResult(val message: String) : Attachment()
