/*
 * Registers and unregisters this device for push delivery through PushApi, turning each server
 * reply into a Kotlin Result. Both calls build a request DTO and await the suspend API call. Only
 * a response code of 0 counts as success; any other code becomes a failure carrying the server
 * message. Any thrown Exception is caught and returned as a failure instead of propagating to the
 * caller.
 */
package com.garvira.zone.app.data.repository

import com.garvira.zone.app.data.remote.api.PushApi
import com.garvira.zone.app.data.remote.dto.request.RegisterDeviceRequest
import com.garvira.zone.app.data.remote.dto.request.UnregisterDeviceRequest
import com.garvira.zone.app.domain.repository.IPushRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Push 仓库实现
 */
@Singleton
class PushRepositoryImpl @Inject constructor(
    private val pushApi: PushApi
) : IPushRepository {

    override suspend fun registerDevice(
        deviceId: String,
        pushToken: String,
        deviceName: String?,
        pushEncryptKey: String?,
        pushKeyVersion: Int?
    ): Result<Unit> {
        return try {
            val request = RegisterDeviceRequest(
                deviceId = deviceId,
                deviceType = "android",
                pushToken = pushToken,
                deviceName = deviceName,
                pushEncryptKey = pushEncryptKey,
                pushKeyVersion = pushKeyVersion
            )

            val response = pushApi.registerDevice(request)

            if (response.code == 0) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun unregisterDevice(deviceId: String): Result<Unit> {
        return try {
            val request = UnregisterDeviceRequest(deviceId = deviceId)

            val response = pushApi.unregisterDevice(request)

            if (response.code == 0) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
