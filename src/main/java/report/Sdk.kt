package report

//描述 SDK 的信息
data class Sdk(
    val version: String,
    val name: String
)
