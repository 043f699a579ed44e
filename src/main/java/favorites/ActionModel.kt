/*
 * Voice is the only tab that covers two types, so both audio and voice items appear under it.
 */
package favorites

/**
 * 收藏页的类型筛选标签，按声明顺序显示；types 为小写的收藏类型，All 不筛选。
 */
enum class ActionModel(val label: String, val types: Set<String>) {
    All("全部", emptySet()),
    Text("文本", setOf("text")),
    Image("图片", setOf("image")),
    Video("视频", setOf("video")),
    File("文件", setOf("file")),
    Voice("语音", setOf("audio", "voice")),
    Link("链接", setOf("link"))
}
