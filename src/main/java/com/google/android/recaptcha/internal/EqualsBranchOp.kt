/*
 * Conditional jump: takes a nonzero Int step and two non-null values, and moves the cursor index
 * by that step only when the values are equal.
 */
package com.google.android.recaptcha.internal

internal object EqualsBranchOp : Operation {
    override fun execute(opcode: Int, cursor: ExecutionCursor, vararg args: Any?) {
        if (args.size != 3) throw InterpreterException(4, 3, null)
        val step = args[0] as? Int ?: throw InterpreterException(4, 5, null)
        if (step == 0) throw InterpreterException(4, 6, null)

        val first = args[1] ?: throw InterpreterException(4, 5, null)
        val second = args[2] ?: throw InterpreterException(4, 5, null)

        // Compared with equals, so two separate boxed numbers of the same value still take the
        // jump.
        if (first == second) {
            cursor.index += step
        }
    }
}
