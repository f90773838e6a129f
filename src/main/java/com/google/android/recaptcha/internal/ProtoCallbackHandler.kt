/*
 * On a call to the named method, wraps each argument's toString text in a ValueEntry, serializes
 * the resulting Envelope, and gives the callback both the raw argument array and the Base64Encoder
 * text of those bytes.
 */
package com.google.android.recaptcha.internal

import java.lang.reflect.Method

/** A [ProxyInvocationHandler] that passes the arguments of [methodName] calls, also encoded, to [callback].  */
internal class ProtoCallbackHandler(
    private val callback: (Array<Any?>?, String) -> Unit,
    private val methodName: String,
    target: Any?,
) :
    ProxyInvocationHandler(target),
    CallbackMarker {
    override fun matches(proxy: Any, method: Method, args: Array<Any?>?): Boolean {
        if (method.name == methodName) {
            val envelope =
                Envelope.newBuilder()
                    .addAllEntries(
                        args?.map { value ->
                            ValueEntry.newBuilder()
                                .setValue(value.toString())
                                .build()
                        } ?: listOf(),
                    )
                    .build()
            val bytes = envelope.toByteArray()
            callback(args, Base64Encoder.getInstance().encode(bytes, 0, bytes.size))
            return true
        }
        return false
    }
}
