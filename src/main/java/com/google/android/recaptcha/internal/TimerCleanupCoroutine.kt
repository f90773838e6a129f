/*
 * Under the EntryStore class lock, stops the shared timer when the database is empty, then runs an
 * upload pass.
 */
package com.google.android.recaptcha.internal

internal class TimerCleanupCoroutine(private val owner: CacheStore) {
    fun run() {
        synchronized(EntryStore::class.java) {
            if (CacheStore.getDatabase(owner).getCount() == 0) {
                val localTimer = CacheStore.sharedTimer
                localTimer?.cancel()
                // A cancelled Timer cannot be scheduled again, so the reference is cleared and the
                // next scheduleTimer call creates a new one.
                CacheStore.setSharedTimer(null)
            }
            CacheStore.triggerUpload(owner)
        }
    }
}
