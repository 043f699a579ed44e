package app.setting

/**
 * 一项远程设置：是否开启，以及随 pv 上报回去的取值。
 */
class SettingItem {
    @JvmField
    var enabled = false

    @JvmField
    var value: Any? = null
}
