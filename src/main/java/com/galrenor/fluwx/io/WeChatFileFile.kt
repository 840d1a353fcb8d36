package com.galrenor.fluwx.io

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.BufferedSource
import okio.buffer
import okio.source
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Definition of local file,also know as binary data
 * @param source explain where binary data is.in local file case,value is a [File]
 * @param suffix suffix of the file
 */
class WeChatFileFile(val source: Any, override val suffix: String) : WeChatFile {

    /**
     * Checked at construction: a source that is not a File throws IllegalArgumentException.
     */
    private val file: File = when (source) {
        is File -> source
        else -> throw IllegalArgumentException(
            "source should be File but it's " +
                    "${source::class.java.name}"
        )
    }

    /**
     * Reads on the IO dispatcher. A missing or unreadable file yields an empty array instead of an
     * exception, and the source is closed on every path.
     */
    override suspend fun readByteArray(): ByteArray = withContext(Dispatchers.IO) {
        var source: BufferedSource? = null
        try {
            source = file.source().buffer()
            source.readByteArray()
        } catch (e: FileNotFoundException) {
            byteArrayOf()
        } catch (e: IOException) {
            byteArrayOf()
        } finally {
            source?.close()
        }
    }
}
