/*
 * Checks the Room database from DatabaseModule under Robolectric in two ways. First, rows inserted
 * through the conversation and message DAOs must reach flows that were already being collected;
 * afterWrite captures each flow's emission before and after the insert. Second, a database file
 * whose user version has been reset to zero while its tables remain must still open and answer a
 * query.
 */
package com.garvira.zone.app.data.local

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.data.local.entities.ConversationEntity
import com.garvira.zone.app.data.local.entities.MessageEntity
import com.garvira.zone.app.domain.model.ConversationType
import com.garvira.zone.app.domain.model.MessageStatus
import com.garvira.zone.app.domain.model.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modules.DatabaseModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** First emission, then the one after [write]: the observed query re-runs on a table change. */
    private suspend fun <T> afterWrite(flow: Flow<List<T>>, write: suspend () -> Unit): Pair<List<T>, List<T>> =
        coroutineScope {
            // An unlimited channel lets the collector send without suspending, so no emission is
            // lost while the test is between receives.
            val seen = Channel<List<T>>(Channel.UNLIMITED)
            // Collection runs as a child coroutine on IO. It must be cancelled below, or
            // coroutineScope would wait forever on a flow that never completes.
            val job = launch(Dispatchers.IO) { flow.collect { seen.send(it) } }
            // Each receive fails the test if no emission arrives within ten seconds.
            val before = withTimeout(10_000) { seen.receive() }
            write()
            val after = withTimeout(10_000) { seen.receive() }
            job.cancel()
            before to after
        }

    @Test
    fun conversationAndMessageWrittenThroughDaosComeBackThroughObservedFlows() = runBlocking {
        val db = DatabaseModule.provideAppDatabase(context)
        val conversation = ConversationEntity(
            id = 11, accountId = 7, tenantId = 1, type = ConversationType.SINGLE, peerUserId = 8,
            title = "Bob", lastMessage = "hi", lastMessageType = MessageType.TEXT, lastMessageAt = 1_000,
            lastSeq = 1, createdAt = 900, updatedAt = 1_000
        )
        // The argument 7 matches the entity's accountId, so the inserted row belongs to the
        // observed list. The first emission is taken from the empty table.
        val (noConversations, conversations) = afterWrite(db.conversationDao().observeConversations(7)) {
            db.conversationDao().insert(conversation)
        }
        assertTrue(noConversations.isEmpty())
        assertEquals(listOf(conversation), conversations)

        val message = MessageEntity(
            id = 101, conversationId = 11, senderId = 8, messageType = MessageType.TEXT, content = "hi",
            seq = 1, status = MessageStatus.SENT, mentionedUserIds = listOf(7L), createdAt = 1_000,
            updatedAt = 1_000, displayAt = 1_000
        )
        val (noMessages, messages) = afterWrite(db.messageDao().observeMessages(11, 0, 50)) {
            db.messageDao().insert(message)
        }
        assertTrue(noMessages.isEmpty())
        // Data-class equality means every field comes back exactly as written, including the
        // mentionedUserIds list.
        assertEquals(listOf(message), messages)
        db.close()
    }

    @Test
    fun existingFileWithTheSameTablesPassesSchemaValidation() = runBlocking {
        // Opens the writable database once so the file and its tables exist on disk. It then
        // closes before the raw SQLite handle writes to the same file.
        DatabaseModule.provideAppDatabase(context).apply { openHelper.writableDatabase; close() }
        // With user_version 0 on a file that already holds tables, Room runs onCreate and then
        // validates every table against AppDatabase_Impl's expected TableInfo.
        val path = context.getDatabasePath("pim_database").path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE).apply { version = 0; close() }
        val db = DatabaseModule.provideAppDatabase(context)
        // The query only has to succeed after the reopen. With no messages stored, getLastSeq(11)
        // is expected to return 0.
        assertEquals(0, db.messageDao().getLastSeq(11))
        db.close()
    }
}
