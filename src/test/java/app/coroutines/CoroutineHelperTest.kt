/*
 * Tests two coroutine helpers against hand-built continuations: runCoroutine must report a value,
 * an exception, or nothing until a suspended block resumes, and runScoped must hand back a value
 * or throw at once when the block doesn't suspend. The suppressions allow use of the
 * library-internal ScopeCoroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Under Robolectric, so that the coroutine library's look-up of android.os.Build happens in the sandbox.
 */
@RunWith(RobolectricTestRunner::class)
class CoroutineHelperTest {
    @Test
    fun runCoroutineReportsResultExceptionAndSuspension() {
        val results = ArrayList<Result<Int>>()
        val completion = Continuation<Int>(EmptyCoroutineContext) { results.add(it) }
        // The block's receiver is "abc", so the completion gets its length, 3.
        runCoroutine({ length }, "abc", completion)
        assertEquals(3, results[0].getOrThrow())
        runCoroutine({ error("boom") }, "x", completion)
        assertEquals("boom", results[1].exceptionOrNull()!!.message)
        var resume: Continuation<Unit>? = null
        // Returning COROUTINE_SUSPENDED marks the block as suspended, and the saved continuation
        // lets the test resume it by hand.
        runCoroutine({ suspendCoroutineUninterceptedOrReturn<Unit> { resume = it; kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED }; 7 }, Unit, completion)
        // The completion must not run while the block is suspended.
        assertEquals(2, results.size)
        resume!!.resumeWith(Result.success(Unit))
        assertEquals(7, results[2].getOrThrow())
    }

    @Test
    fun runScopedReturnsOrThrowsUndispatched() = runBlocking {
        // runScoped's result becomes the value of this suspension point: 21 * 2 gives 42 without
        // suspending.
        val value = suspendCoroutineUninterceptedOrReturn<Any?> { runScoped(ScopeCoroutine(it.context, it), 21) { this * 2 } }
        assertEquals(42, value)
        val failure = IllegalStateException("scoped")
        val thrown = try {
            suspendCoroutineUninterceptedOrReturn<Any?> { runScoped(ScopeCoroutine(it.context, it), 0) { throw failure } }
            null
        } catch (e: IllegalStateException) {
            e
        }
        assertEquals("scoped", thrown!!.message)
        // yield() suspends the block, so the value 2 arrives only after runBlocking resumes it.
        val later = suspendCoroutineUninterceptedOrReturn<Any?> { runScoped(ScopeCoroutine(it.context, it), 1) { yield(); this + 1 } }
        assertEquals(2, later)
    }
}
