/*
 * Proxy handler that, on a call to the named method, hands the listener the arguments as a list
 * (empty when none) and reports the call as matched.
 */
package com.google.android.recaptcha.internal

import java.lang.reflect.Method

internal class ListCallbackHandler(private val listener: ListListener, private val methodName: String, target: Any?) :
    ProxyInvocationHandler(target) {
    override fun matches(proxy: Any, method: Method, args: Array<Any?>?): Boolean {
        if (method.name == methodName) {
            listener.onResult(args?.asList() ?: emptyList())
            return true
        }
        return false
    }
}
