/*
 * Reads, bulk-writes and deletes rows of sensitive_words. insertAll overwrites rows with a
 * clashing key, deleteByIds removes only the listed ids, and deleteAll empties the table.
 */
package com.garvira.zone.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.garvira.zone.app.data.local.entities.SensitiveWordEntity

@Dao
interface SensitiveWordDao {

    @Query("SELECT * FROM sensitive_words")
    suspend fun getAll(): List<SensitiveWordEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(words: List<SensitiveWordEntity>)

    @Query("DELETE FROM sensitive_words WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    @Query("DELETE FROM sensitive_words")
    suspend fun deleteAll()
}
