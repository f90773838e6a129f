/*
 * Finds a public method reflectively and records it in the cursor's registry under the current
 * opcode. The owner is the first argument itself when it is a Class, otherwise its runtime class.
 */
package com.google.android.recaptcha.internal

internal object MethodLookupOp : Operation {
    override fun execute(opcode: Int, cursor: ExecutionCursor, vararg args: Any?) {
        if (args.size < 2) throw InterpreterException(4, 3, null)

        val base = args[0] ?: throw InterpreterException(4, 5, null)
        val owner = when (base) {
            is Class<*> -> base
            else -> base.javaClass
        }

        val nameToken = args[1] as? String ?: throw InterpreterException(4, 5, null)
        val method = NameResolver.resolve(this, nameToken, cursor.scope)

        // The check is made on the resolved name, so any token that resolves to forName is
        // refused.
        if (method == "forName") {
            throw InterpreterException(6, 48, null)
        }

        val parameterTypes = args.drop(2).map { ClassResolver.resolve(it) }.toTypedArray()

        try {
            // Any lookup failure, such as no method with that name or those parameter types,
            // becomes error 6/13.
            val member = owner.getMethod(method, *parameterTypes)
            cursor.registry.record(opcode, member)
        } catch (throwable: Exception) {
            throw InterpreterException(6, 13, throwable)
        }
    }
}
