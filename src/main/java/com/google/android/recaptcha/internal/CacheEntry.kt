/*
 * Holds an encoded payload string, its millisecond timestamp and an integer flag.
 */
package com.google.android.recaptcha.internal

data class CacheEntry(val payload: String, val timestamp: Long, val flag: Int)
