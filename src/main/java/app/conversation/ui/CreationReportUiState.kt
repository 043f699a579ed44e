/*
 * Holds the creation report screen's state: whether a submission is in flight, an optional error
 * message, and the reasons the user can choose from.
 */
package app.conversation.ui

data class CreationReportUiState(
    val isSubmitting: Boolean,
    val error: String?,
    /** 作品举报的可选原因 */
    val reasons: List<CreationReportReason> = creationReportReasons
)

/** 举报原因：[id] 为类型，[text] 为提交的原因文字，[desc] 为说明 */
data class CreationReportReason(val id: String, val text: String, val desc: String)

/**
 * Default reason list used when no other list is passed; its order is the display order, and every
 * id is distinct.
 */
private val creationReportReasons = listOf(
    CreationReportReason("porn", "色情低俗", "作品含有色情、低俗内容"),
    CreationReportReason("illegal", "违法违禁", "作品含有违法违禁内容"),
    CreationReportReason("fraud", "欺诈骗钱", "作品存在欺诈、诱导转账等行为"),
    CreationReportReason("infringement", "侵权抄袭", "作品侵犯他人权益或抄袭"),
    CreationReportReason("other", "其他", "其他违规内容")
)
