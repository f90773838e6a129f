/*
 * Runs an instruction list in order, sending each opcode to the matching EventRecorder method and
 * recording how long it took for that opcode. A cursor built from the recorder's program code
 * holds the current index. The run ends when the index leaves the list or the coroutine scope
 * stops being active. The first exception is passed to handleError with the current label and
 * index, and then the run returns.
 */
package com.google.android.recaptcha.internal

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class ProgramExecutor(
    private val interpreter: EventRecorder,
    private val instructions: List<Instruction>,
    private val firstCallback: Callback,
    private val secondCallback: Callback,
) {
    suspend fun execute(scope: CoroutineScope) {
        val cursor = ExecutionCursor(interpreter.programCode)
        val stopwatch = Stopwatch.startNew()

        // The cursor is handed to intercepts, so the index can change between passes; a negative
        // or past-the-end index ends the run without error.
        while (cursor.index >= 0 && cursor.index < instructions.size && scope.isActive) {
            val instruction = instructions[cursor.index]
            try {
                val opcode = instruction.opcode
                val target = instruction.operand
                val args = instruction.args
                // An intercepted instruction is not dispatched, timed or advanced past here, so
                // the intercepting code must move the cursor itself or the same instruction comes
                // up again.
                if (interpreter.intercepts(instruction, cursor)) continue

                val instructionStopwatch = Stopwatch.startNew()
                when (opcode) {
                    14 -> interpreter.read(args)
                    15 -> interpreter.assign(args)
                    9 -> interpreter.load(target, args)
                    12 -> interpreter.store(target, args)
                    17 -> interpreter.skip(args)
                    13 -> interpreter.call(target, args)
                    20 ->
                        interpreter.callIndirect(target, args)
                    22 -> interpreter.check(args)
                    21 -> interpreter.trace(target, args)
                    32 -> interpreter.write(target, args)
                    42 ->
                        interpreter.repeat(firstCallback, target, args)
                    else -> throw InterpreterException(5, 2, null)
                }

                instructionStopwatch.stop()
                val elapsed = instructionStopwatch.elapsed(TimeUnit.MICROSECONDS)
                Metrics.record(
                    OpcodeMetric.forOpcode(opcode),
                    elapsed,
                )

                args.joinToString(transform = EventTextMapperB(interpreter))

                // Reached only after a successful dispatch; a thrown error leaves the index on the
                // failing instruction for handleError.
                cursor.index++
            } catch (exception: Exception) {
                interpreter.handleError(
                    exception,
                    cursor.currentLabel,
                    firstCallback,
                    secondCallback,
                    cursor.index,
                )
                return
            }
        }
        stopwatch.stop()
        stopwatch.elapsed(TimeUnit.MICROSECONDS)
    }
}
