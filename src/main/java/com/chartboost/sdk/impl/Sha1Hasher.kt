/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns the digest as lowercase hex.
 */
package com.chartboost.sdk.impl

import java.math.BigInteger
import java.security.MessageDigest

object Sha1Hasher {
    @JvmStatic
    fun sha1Hex(input: String): String {
        val data   = input.toByteArray(Charsets.UTF_8)
        val digest = sha1(data)
        return toHex(digest)
    }

    /**
     * Width is twice the byte count (%040x for 20 bytes), so leading zero bytes stay padded;
     * signum 1 keeps the value non-negative.
     */
    fun toHex(bytes: ByteArray): String =
        "%0${bytes.size shl 1}x".format(BigInteger(1, bytes))

    fun sha1(data: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-1").digest(data)
}
