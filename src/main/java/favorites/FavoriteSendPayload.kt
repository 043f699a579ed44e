/*
 * Describes one favorite being sent: its type and content, plus optional file, duration and
 * contact details.
 */
package favorites

data class FavoriteSendPayload(
    val type: String,
    val content: String,
    val fileUrl: String?,
    val fileName: String?,
    val fileSize: Long?,
    val duration: Long?,
    val contactId: Long?,
    val contactName: String?,
    val contactUsername: String?
)
