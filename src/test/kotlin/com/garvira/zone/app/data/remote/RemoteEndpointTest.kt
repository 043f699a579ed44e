package com.garvira.zone.app.data.remote

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.garvira.zone.app.util.DomainManager
import com.google.gson.GsonBuilder
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import modules.NetworkModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteEndpointTest {

    /**
     * A non-null Kotlin Long property is stored as a primitive long, so the adapter registered for
     * java.lang.Long.TYPE handles seq.
     */
    private data class SeqHolder(val seq: Long)

    @Test
    fun longFieldsAcceptNumbersStringsAndNull() {
        // Registered as in the app's Gson (app/di2/ServiceProvider)
        val gson = GsonBuilder().registerTypeAdapter(java.lang.Long.TYPE, NetworkModule.flexibleLongAdapter).create()
        assertEquals(12L, gson.fromJson("""{"seq":"12"}""", SeqHolder::class.java).seq)
        assertEquals(3L, gson.fromJson("""{"seq":3.0}""", SeqHolder::class.java).seq)
        /**
         * A JSON null must come out as 0 rather than fail, because seq cannot hold null.
         */
        assertEquals(0L, gson.fromJson("""{"seq":null}""", SeqHolder::class.java).seq)
    }

    @Test
    fun domainManagerConnectsToTheConfiguredBackendAndDerivesTheWebSocketUrl() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Port 0 makes the OS choose a free port, and the open socket leaves something listening
        // there.
        val server = ServerSocket(0)
        val baseUrl = "http://localhost:${server.localPort}"
        System.setProperty(DomainManager.BASE_URL_PROPERTY, baseUrl)
        try {
            DomainManager.init(context)
            assertEquals(DomainManager.State.CONNECTED, settledState())
            assertEquals(baseUrl, DomainManager.getBaseUrl())
            assertEquals("ws://localhost:${server.localPort}/ws", DomainManager.getWebSocketUrl())

            // Closing the socket before retry() leaves nothing listening on that port, so the new
            // check has to settle on DISCONNECTED.
            server.close()
            DomainManager.retry()
            assertEquals(DomainManager.State.DISCONNECTED, settledState())
        } finally {
            // A second close() on a ServerSocket does nothing. Clearing the property stops later
            // tests from picking up this port.
            server.close()
            System.clearProperty(DomainManager.BASE_URL_PROPERTY)
        }
    }

    /**
     * The 10-second timeout fails the test instead of hanging it if the state never leaves
     * RESOLVING.
     */
    private suspend fun settledState(): DomainManager.State = withTimeout(10_000) {
        DomainManager.connectionState.first { it != DomainManager.State.RESOLVING }
    }
}
