/*
 * Runs suspend blocks by calling them directly as plain functions instead of going through the
 * usual coroutine builders, using kotlinx internals that the file-level suppression makes
 * reachable. Each helper casts the suspend lambda to a two-argument function that takes the
 * continuation last and returns either COROUTINE_SUSPENDED or the result. runCoroutine starts the
 * block on the current thread and sends a synchronous result or throw to the completion. runScoped
 * completes a ScopeCoroutine with the block's outcome and returns a value, the suspension marker
 * or a thrown cause to its caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

fun <R, T> runCoroutine(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    // The block is started and resumed through whatever this returns, so debug probes can track
    // the coroutine.
    val wrapper = probeCoroutineCreated(completion)

    // Run the block right away on this thread with the completion's context installed
    val result:Any?
    try {
        val context = completion.context
        // Thread-context elements are installed for the call and restored in finally, so this
        // thread is left unchanged even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            result = (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, wrapper)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw completes the coroutine as failed instead of reaching the caller.
        wrapper.resumeWith(Result.failure(e))
        return
    }
    // On suspension the block resumes wrapper itself later, so resuming here as well would
    // complete it twice.
    if (result !== COROUTINE_SUSPENDED) wrapper.resumeWith(Result.success(result as T))
}


internal fun<T, R> runScoped(scope:ScopeCoroutine<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result:Any? = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        // A throw is boxed so it takes the same completion path as a normal result, which waits
        // for children.
        CompletedExceptionally(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> when (val state = scope.makeCompletingOnce(result)) {
            // Children are still running, so the scope finishes later and resumes the caller.
            COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
            is CompletedExceptionally -> throw if (RECOVER_STACK_TRACES && scope.uCont is CoroutineStackFrame)
                // The stack trace is rebuilt only when recovery is enabled and the caller's
                // continuation exposes stack frames.
                recoverStackTrace(state.cause, scope.uCont)
            else
                state.cause
            else -> state.unboxState()
        }
    }
}
