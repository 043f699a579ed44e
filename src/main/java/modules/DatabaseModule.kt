package modules

import android.content.Context
import androidx.room.Room
import com.garvira.zone.app.data.local.database.AppDatabase

/**
 * Builds the single AppDatabase; app/di2 calls this once and keeps the result. With no annotation
 * processor, Room finds AppDatabase_Impl beside AppDatabase by its class name.
 */
object DatabaseModule {
    private const val DATABASE_NAME = "pim_database"

    fun provideAppDatabase(context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
            // No Migration exists for the earlier schema versions: the tables are a cache of the
            // server, so an older file is dropped and rebuilt rather than migrated.
            .fallbackToDestructiveMigration()
            .build()
}
