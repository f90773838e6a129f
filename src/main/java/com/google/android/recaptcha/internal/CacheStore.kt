/*
 * Buffers entry protos in a shared local database and sends them out in batches. addEntry encodes
 * each proto as text on the shared dispatcher scope, inserts it with the current time, trims the
 * table to 500 rows and runs an upload once 20 or more rows remain. uploadAndPrune turns the
 * stored rows back into protos, groups them 20 to a batch and deletes only the rows of batches
 * that config.accept approves. A single Timer kept in the companion runs FlushTimerTask every two
 * minutes. Writes lock on the EntryStore class.
 */
package com.google.android.recaptcha.internal

import android.content.ContentValues
import android.content.Context
import java.util.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CacheStore(
    context: Context,
    private val config: CacheConfig,
    scope: CoroutineScope = DispatcherHolder.scope()
) : EntryStore {
    // The scope argument is ignored; the shared dispatcher scope is always used.
    private val scope: CoroutineScope = DispatcherHolder.scope()
    private val database: CacheDatabase

    init {
        // Reuses the database already registered for the process, or creates and registers one, so
        // every store shares one database.
        var cacheDatabase = CacheDatabase.getInstance()
        if (cacheDatabase == null) {
            cacheDatabase = CacheDatabase(context)
        }
        CacheDatabase.setInstance(cacheDatabase)
        database = cacheDatabase
        scheduleTimer()
    }

    override fun addEntry(entry: EntryProto) {
        // The insert runs asynchronously, so addEntry returns before the row exists.
        scope.launch {
            // This is the same lock TimerCleanupCoroutine takes, so a count and the upload that
            // follows it are never interleaved with an insert.
            synchronized(EntryStore::class.java) {
                val bytes = entry.toByteArray()
                val encoded = CodecProvider.getCodec().encode(bytes, 0, bytes.size)
                val timeNow = System.currentTimeMillis()
                val cacheEntry = CacheEntry(encoded, timeNow, 0)
                val writableDb = getDatabase(this@CacheStore).writableDatabase
                val values = ContentValues().apply {
                    put("ss", cacheEntry.payload)
                    put("ts", cacheEntry.timestamp)
                }
                writableDb.insert("ce", null, values)
                // Keep at most 500 cached entries by dropping the oldest ones.
                val excessCount = getDatabase(this@CacheStore).getCount() - 500
                if (excessCount > 0) {
                    val oldestEntries = getDatabase(this@CacheStore).getEntries().take(excessCount)
                    getDatabase(this@CacheStore).deleteEntries(oldestEntries)
                }
                // The upload runs inside the lock on the coroutine's thread, not on the caller's.
                if (getDatabase(this@CacheStore).getCount() >= 20) {
                    triggerUpload(this@CacheStore)
                }
            }
        }
        // If the timer was cancelled and cleared, this starts a new one.
        scheduleTimer()
    }

    // Sends cached entries in batches of 20 and deletes every batch that was accepted.
    private fun uploadAndPrune() {
        // Chunks do not overlap, and a short last chunk is kept: 45 rows give batches of 20, 20
        // and 5.
        val batchedEntries = database.getEntries().windowed(20, 20, true)
        for (batch in batchedEntries) {
            val protoBuilder = EntryBatch.newBuilder()
            for (entry in batch) {
                val bytes = entry.payload
                // Reverses the encoding done in addEntry.
                val decoded = CodecProvider.getCodec().decode(bytes)
                val entryProto = EntryProto.parseFrom(decoded)
                protoBuilder.addEntries(entryProto)
            }
            val batchBytes = protoBuilder.build().toByteArray()
            // Rows of a rejected batch stay stored and are sent again on a later pass.
            val success = config.accept(batchBytes)
            if (success) {
                for (entry in batch) {
                    database.deleteEntry(entry)
                }
            }
        }
    }

    private fun scheduleTimer() {
        if (sharedTimer == null) {
            sharedTimer = Timer()
            // The first run is after 120000 ms (two minutes), then it repeats every two minutes.
            sharedTimer!!.schedule(FlushTimerTask(this), 120000L, 120000L)
        }
    }

    companion object {
        /**
         * Shared by all instances; null means no timer is running.
         */
        internal var sharedTimer: Timer? = null

        internal fun getDatabase(store: CacheStore): CacheDatabase {
            return store.database
        }

        internal fun getScope(store: CacheStore): CoroutineScope {
            return store.scope
        }

        internal fun triggerUpload(store: CacheStore) {
            store.uploadAndPrune()
        }

        /**
         * Clears the reference so the next scheduleTimer call creates a new Timer.
         */
        internal fun setSharedTimer(timer: Timer?) {
            sharedTimer = null
        }
    }
}
