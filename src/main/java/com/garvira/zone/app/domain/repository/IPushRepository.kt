package com.garvira.zone.app.domain.repository

/**
 * 推送仓库接口，管理设备推送注册。
 */
interface IPushRepository {
    /**
     * 注册设备推送令牌至服务端。
     * @param deviceName 设备名称
     * @param pushEncryptKey 推送加密密钥
     * @param pushKeyVersion 密钥版本号
     */
    suspend fun registerDevice(
        deviceId: String, pushToken: String, deviceName: String? = null,
        pushEncryptKey: String? = null, pushKeyVersion: Int? = null,
    ): Result<Unit>

    /** 注销设备推送令牌。 */
    suspend fun unregisterDevice(deviceId: String): Result<Unit>
}
