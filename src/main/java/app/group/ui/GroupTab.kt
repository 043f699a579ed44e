package app.group.ui

// 群列表顶部的分类标签：id 对应筛选分支，count 为该分类下的群数
data class GroupTab(
    val id: Int,
    val count: Int,
    val title: String,
    val selected: Boolean = false,
)
