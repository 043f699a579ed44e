package app.moments

/** 发布动态所选媒体的类型 */
enum class MediaType2 { IMAGE, VIDEO }
