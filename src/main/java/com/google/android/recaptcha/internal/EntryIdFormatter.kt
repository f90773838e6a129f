/*
 * Formats a cache entry as text made only of its flag. FORMATTER is a shared instance.
 */
package com.google.android.recaptcha.internal

internal class EntryIdFormatter : (CacheEntry) -> String {
    override fun invoke(entry: CacheEntry): String {
        return "${entry.flag}"
    }

    companion object {
        val FORMATTER: EntryIdFormatter = EntryIdFormatter()
    }
}
