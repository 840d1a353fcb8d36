package com.galrenor.fluwx.io

/**
 * Binary data to share with WeChat, and where it is read from
 */
interface WeChatFile {
    val suffix: String

    /**
     * A suspend function, so it can only be called from a coroutine.
     */
    suspend fun readByteArray(): ByteArray
}
