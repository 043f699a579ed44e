/*
 * Declares the users-table operations: single and batch inserts, lookup by id, a live stream of
 * the current user, and clearing or deleting rows.
 */
package com.garvira.zone.app.data.local.dao

import com.garvira.zone.app.data.local.entities.UserEntity

import kotlinx.coroutines.flow.Flow

/**
 * 用户表 DAO
 */
interface UserDao {

    suspend fun insert(user: UserEntity)

    suspend fun insertAll(users: List<UserEntity>)

    suspend fun getById(userId: Long): UserEntity?

    fun observeCurrentUser(): Flow<UserEntity?>

    suspend fun clearCurrentUser()

    suspend fun deleteAll()
}
