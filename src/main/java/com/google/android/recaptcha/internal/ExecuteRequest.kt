/*
 * Value object holding a key type, site key, action and token, with the tag always null.
 */
package com.google.android.recaptcha.internal

class ExecuteRequest(
    val config: ClientKeyType,
    val siteKey: String,
    val action: String,
    val token: String,
    tag: String?
) {
    // The tag argument is not kept; the field is always null.
    private val tag: String? = null

    override fun equals(obj: Any?): Boolean {
        // Config is compared by identity, the strings by value.
        if (obj is ExecuteRequest &&
            obj.config === config &&
            obj.siteKey == siteKey &&
            obj.action == action &&
            obj.token == token &&
            obj.tag == tag
        ) {
            return true
        }
        return false
    }

    /**
     * Hashes the same five fields that equals compares, so equal requests get equal hashes.
     */
    override fun hashCode(): Int = arrayOf<Any?>(config, siteKey, action, token, tag).contentHashCode()
}
