package com.galrenor.fluwx.io

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Definition of network file,also know as binary data
 * @param source explain where binary data is.in network case ,value is url
 * @param suffix suffix of the file
 */
internal class WeChatNetworkFile(val source: Any, override val suffix: String) : WeChatFile {

    /**
     * Checked at construction: a source that is not a String throws IllegalArgumentException.
     */
    private val url: String = when (source) {
        is String -> source
        else -> throw IllegalArgumentException(
            "source should be String but it's ${source::class.java.name}"
        )
    }

    override suspend fun readByteArray(): ByteArray = withContext(Dispatchers.IO) {
        // A new client is built for each read.
        val okHttpClient = OkHttpClient.Builder().build()
        val request = Request.Builder().let {
            it.url(url)
            it.get() //设置为GET请求
            it.build()
        }
        // A non-2xx status, a null body or an IOException all yield an empty array. Callers cannot
        // tell this apart from an empty file.
        return@withContext try {
            val response = okHttpClient.newCall(request).execute()
            val body = response.body
            when {
                // bytes() reads the whole body and closes it.
                response.isSuccessful && body != null -> body.bytes()//明确是成功的返回
                else -> byteArrayOf().also { response.close() }
            }
        } catch (e: IOException) {
            Log.w("Fluwx", "reading file from $url failed")
            byteArrayOf()
        }
    }
}
