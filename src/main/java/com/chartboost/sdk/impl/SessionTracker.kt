package com.chartboost.sdk.impl

import android.content.SharedPreferences
import java.util.UUID

/**
 * Tracks one session at a time in memory. startSession stamps a new hashed id and start time,
 * resets the impression, completion and error counters, and bumps a lifetime session count kept in
 * SharedPreferences. buildReport reads all of these at once.
 */
class SessionTracker(private val prefs: SharedPreferences) {
    /**
     * Read from prefs at construction, so the count survives restarts; it starts at 0 when the key
     * is absent.
     */
    private var sessionCount: Int = loadSessionCount()
    private var sessionId: String? = null
    /**
     * Stays 0 until startSession runs, so getSessionDuration before then returns the whole epoch
     * time in milliseconds.
     */
    private var sessionStartTime: Long = 0
    private var impressionCount: Int = 0
    private var completionCount: Int = 0
    private var errorCount: Int = 0

    fun startSession() {
        sessionId = generateSessionId()
        sessionStartTime = System.currentTimeMillis()
        impressionCount = 0
        completionCount = 0
        errorCount = 0
        sessionCount += 1
        saveSessionCount()
    }

    /**
     * Event types other than these three change nothing.
     */
    fun recordEvent(type: EventType) {
        if (type == EventType.ImpressionEventType) {
            impressionCount += 1
        } else if (type == EventType.CompletionEventType) {
            completionCount += 1
        } else if (type == EventType.ErrorEventType) {
            errorCount += 1
        }
    }

    fun eventCount(type: EventType): Int {
        return when (type) {
            EventType.ImpressionEventType -> { impressionCount }
            EventType.CompletionEventType -> { completionCount }
            EventType.ErrorEventType -> { errorCount }
            else -> { 0 }
        }
    }

    /**
     * A random UUID string, hashed by SHA-1 into 40 hex characters.
     */
    fun generateSessionId(): String {
        val rawValue = UUID.randomUUID().toString()
        return Sha1Hasher.sha1Hex(rawValue)
    }

    fun getSessionCount(): Int {
        return sessionCount
    }

    fun getSessionDuration(): Long {
        return System.currentTimeMillis() - sessionStartTime
    }

    fun getSessionId(): String? {
        return sessionId
    }

    fun loadSessionCount(): Int {
        return prefs.getInt("session_key", 0)
    }

    fun saveSessionCount() {
        val editor = prefs.edit()
        // apply saves asynchronously, but later reads through prefs already see the new value.
        editor?.putInt("session_key", sessionCount)?.apply()
    }

    /**
     * Counts are passed errors first, then completions, then impressions.
     */
    fun buildReport(): SessionReport {
        return SessionReport(
            getSessionId(),
            getSessionDuration(),
            getSessionCount(),
            eventCount(EventType.ErrorEventType),
            eventCount(EventType.CompletionEventType),
            eventCount(EventType.ImpressionEventType)
        )
    }
}
