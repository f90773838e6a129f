/*
 * Copies the outcome of a finished Deferred into a TaskCompletionSource when used as a completion
 * handler.
 */
package com.google.android.recaptcha.internal

import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred

internal class CompletionTaskListener(
    private val taskSource: TaskCompletionSource<Any?>,
    private val deferred: Deferred<Any?>
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        when (error) {
            is CancellationException -> {
                // Cancellation is passed on as the task's failure.
                taskSource.setException(error)
            }

            else -> {
                // For any other cause or none, the Deferred's own result decides. It must already
                // be complete, because getCompleted throws otherwise.
                val error = deferred.getCompletionExceptionOrNull()
                if (error == null) {
                    taskSource.setResult(deferred.getCompleted())
                } else {
                    // Throwables that are not Exceptions are wrapped, because setException accepts
                    // only an Exception.
                    taskSource.setException(
                        error as? Exception ?: RuntimeExecutionException(error)
                    )
                }
            }
        }
    }
}
