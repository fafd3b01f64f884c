package app.coroutines

import i4.a0_2
import i4.q0_2
import i4.z1
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.e_2
import kotlin.coroutines.jvm.internal.h_2
import kotlinx.coroutines.internal.b0_2
import kotlinx.coroutines.internal.v_2
import kotlinx.coroutines.internal.w_2

/**
 * Runs a suspend lambda on the calling thread until its first suspension, and reports its result,
 * or any exception, to completion through wrapper.
 */
fun <R, T> runCoroutine(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
) {
    val wrapper = h_2.a(completion)

    // Run the block right away on this thread with the completion's context installed
    val result:Any?
    try {
        val context = completion.context
        val oldValue = b0_2.c(context, null)
        try {
            result = (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, wrapper)
        } finally {
            // Runs in finally, so the previous context value is put back even when the block
            // throws.
            b0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception thrown by the block goes to the wrapper and never reaches the caller.
        wrapper.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the wrapper itself later, so resuming here as well would complete
    // it twice.
    if (result !== COROUTINE_SUSPENDED) wrapper.resumeWith(Result.success(result as T))
}


internal fun<T, R> runScoped(scope:v_2<T>, receiver: R, block: suspend R.() -> T): Any? {
    val result:Any? = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        // A thrown exception is wrapped so that it goes through the same state handling as a
        // returned value.
        a0_2(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> when (val state = scope.S(result)) {
            z1.b -> COROUTINE_SUSPENDED
            is a0_2 -> throw if (q0_2.d() && scope.c is e_2)
                w_2.a(state.a, scope.c as e_2)
            else
                state.a
            else -> z1.h(state)
        }
    }
}
