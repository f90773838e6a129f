package com.chartboost.sdk.impl

import java.io.FileDescriptor
import java.io.RandomAccessFile

class FileHandle(
    private val file: RandomAccessFile
) {

    // Descriptor is captured once when the handle is created.
    val fileDescriptor: FileDescriptor = file.fd

    /**
     * Closing the file also makes fileDescriptor invalid.
     */
    fun close() {
        file.close()
    }

    /**
     * Read from the file on every access.
     */
    val length
        get() = file.length()
}
