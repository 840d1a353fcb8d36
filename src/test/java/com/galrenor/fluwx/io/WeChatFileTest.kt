/*
 * Checks how the file and network sources read their bytes. A local file gives its contents and a
 * missing one an empty array; an HTTP 200 body gives its bytes, while a 404 or a port with nothing
 * listening gives an empty array. Each constructor rejects a source of the other kind with
 * IllegalArgumentException.
 */
package com.galrenor.fluwx.io

import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class WeChatFileTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun fileIsReadAndMissingFileGivesEmpty() = runBlocking {
        val file = tmp.newFile("a.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertArrayEquals(byteArrayOf(1, 2, 3), WeChatFileFile(file, ".png").readByteArray())
        assertEquals(0, WeChatFileFile(File(tmp.root, "none.png"), ".png").readByteArray().size)
    }

    @Test
    fun networkBodyIsReadAndErrorStatusGivesEmpty() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("image"))
            server.enqueue(MockResponse().setResponseCode(404).setBody("not found"))
            // Both reads use the same URL; the server answers them in queue order, first the body
            // and then the 404.
            val url = server.url("/a.png").toString()
            assertEquals("image", String(WeChatNetworkFile(url, ".png").readByteArray()))
            assertEquals(0, WeChatNetworkFile(url, ".png").readByteArray().size)
            // takeRequest returns the first recorded request, so only the first read's method is
            // checked.
            assertEquals("GET", server.takeRequest().method)
        }
    }

    @Test
    fun serverThatDoesNotAnswerGivesEmpty() = runBlocking {
        // Binds a free port and closes it at once, so nothing is listening there when the read
        // connects.
        val port = ServerSocket(0).use { it.localPort }
        assertEquals(0, WeChatNetworkFile("http://127.0.0.1:$port/a.png", ".png").readByteArray().size)
    }

    @Test
    fun wrongSourceTypeIsRejected() {
        val e = runCatching { WeChatFileFile("a.png", ".png") }.exceptionOrNull()
        // The message must name the type that was passed in.
        assertTrue(e is IllegalArgumentException && e.message!!.contains("java.lang.String"))
        assertTrue(runCatching { WeChatNetworkFile(File("a.png"), ".png") }.exceptionOrNull() is IllegalArgumentException)
    }
}
