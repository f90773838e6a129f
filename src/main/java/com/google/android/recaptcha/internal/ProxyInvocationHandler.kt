package com.google.android.recaptcha.internal

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * An [InvocationHandler] that has a single return [target] value to be returned when
 * [matches] returns `true`.
 *
 * @param target the value returned for invocations that [matches] accepts.
 */
internal abstract class ProxyInvocationHandler(private val target: Any?) : InvocationHandler {
    /** Returns whether [proxy], [method] and [args] are supported. */
    abstract fun matches(proxy: Any, method: Method, args: Array<Any?>?): Boolean

    /**
     * Object methods are answered here before matches, so matches never sees toString, hashCode or
     * equals.
     */
    final override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        if (method.name == "toString" && method.parameterTypes.isEmpty()) {
            return "Proxy@" + Integer.toHexString(proxy.hashCode())
        }
        if (method.name == "hashCode" && method.parameterTypes.isEmpty()) {
            // Identity hash, so separate proxies differ even when their handlers are equal.
            return System.identityHashCode(proxy)
        }
        if (
            method.name == "equals" &&
            method.parameterTypes.isNotEmpty()
        ) {
            // Equality is decided by comparing hash codes, not references.
            return args != null &&
                args.isNotEmpty() &&
                args.get(0).hashCode() == proxy.hashCode()
        }
        // Unmatched calls return Unit whatever the method's return type.
        return if (matches(proxy, method, args)) {
            // A null target is allowed only for methods returning void.
            require(
                target != null ||
                    method.returnType == Void.TYPE,
            ) {
                "$target cannot be returned from method with return type ${method.returnType}"
            }
            // Non-null targets must be assignable to the declared return type (boxed for primitives).
            // Otherwise the call fails with IllegalArgumentException.
            if (
                target == null ||
                method.returnType.kotlin.javaObjectType.isInstance(target)
            ) {
                target ?: Unit
            } else {
                throw IllegalArgumentException(
                    "$target cannot be returned from method with return type ${method.returnType}",
                )
            }
        } else {
            Unit
        }
    }
}
