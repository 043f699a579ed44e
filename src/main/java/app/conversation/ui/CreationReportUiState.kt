package app.conversation.ui

/**
 * Neither field has a default; a null error means none is shown.
 */
data class CreationReportUiState(
    val isSubmitting: Boolean,
    val error: String?,
    val reasons: List<CreationReportReason> = CreationReportReason.entries
)

/** 作品举报原因：列表标题与说明 */
enum class CreationReportReason(val text: String, val desc: String) {
    PORN("色情低俗", "含有色情、低俗或性暗示内容"),
    ILLEGAL("违法违禁", "含有违法违禁、赌博或暴恐内容"),
    RUMOR("谣言不实", "传播谣言或不实信息"),
    INFRINGEMENT("侵权抄袭", "盗用或抄袭他人作品"),
    OTHER("其他违规", "其他违反社区规范的内容"),
}
