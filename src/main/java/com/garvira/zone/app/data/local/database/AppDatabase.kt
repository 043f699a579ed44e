/*
 * Declares the app's Room database over eight entity tables and gives callers one DAO getter for
 * each table. Code reaches messages, conversations, friends, users, groups, group members, member
 * status and sensitive words only through the DAOs these getters return.
 */
package com.garvira.zone.app.data.local.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.dao.SensitiveWordDao
import com.garvira.zone.app.data.local.dao.UserDao
import com.garvira.zone.app.data.local.entities.ConversationEntity
import com.garvira.zone.app.data.local.entities.FriendEntity
import com.garvira.zone.app.data.local.entities.GroupEntity
import com.garvira.zone.app.data.local.entities.GroupMemberEntity
import com.garvira.zone.app.data.local.entities.GroupMemberStatusEntity
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.data.local.entities.SensitiveWordEntity
import com.garvira.zone.app.data.local.entities.UserEntity

/**
 * 本地数据库。表结构、版本 14 与各 DAO 的实现都在 AppDatabase_Impl 里；Room 按类名约定
 * (AppDatabase + "_Impl", 同一包) 找到它。
 */
@Database(
    entities = [
        MessageEntity::class,
        ConversationEntity::class,
        FriendEntity::class,
        UserEntity::class,
        GroupEntity::class,
        GroupMemberEntity::class,
        GroupMemberStatusEntity::class,
        SensitiveWordEntity::class,
    ],
    version = 14,
    exportSchema = false,
)
/**
 * When Room opens the database it checks the stored schema against these entities, so changing any
 * listed entity's columns needs the version raised above 14 and a migration path. With
 * exportSchema false, no schema file is written that could be used to test such a migration.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room implements each getter; callers use the DAO returned by the built database instance.
     */
    abstract fun messageDao(): MessageDao

    abstract fun conversationDao(): ConversationDao

    abstract fun friendDao(): FriendDao

    abstract fun userDao(): UserDao

    abstract fun groupDao(): GroupDao

    abstract fun groupMemberDao(): GroupMemberDao

    abstract fun groupMemberStatusDao(): GroupMemberStatusDao

    abstract fun sensitiveWordDao(): SensitiveWordDao
}
