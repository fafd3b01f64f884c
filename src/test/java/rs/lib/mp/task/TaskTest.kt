/*
 * Exercises the task classes with ManualTask children that finish only when the test calls done or
 * errorFinish. It covers group completion and error rules, successive children, a child added by a
 * finish callback, cancel, DependentTask and TimeoutTask.
 */
package rs.lib.mp.task

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import platform.PlatformTasks
import rs.lib.mp.RsError
import testing.idleFor
import testing.idleUntil

@RunWith(RobolectricTestRunner::class)
class TaskTest {
    private val log = ArrayList<String>()

    /**
     * The finish callback logs the name whether the task succeeded, failed or was cancelled.
     */
    private fun manual(name: String) = ManualTask().apply {
        setName(name)
        onFinishCallback = Task.OnFinishCallback { log.add("$name done") }
    }

    @Test
    fun aGroupFinishesWithItsLastChildAndFailsWithTheFirstError() {
        val a = manual("a")
        val b = manual("b")
        val group = TaskGroup()
        group.add(a)
        group.add(b)
        group.onFinishCallback = Task.OnFinishCallback { log.add("group done") }
        group.start()
        // The first error does not end the group; the group runs until b finishes too, then fails
        // with the first error, not the second.
        a.errorFinish(RsError("error", "first"))
        assertTrue(group.isRunning)
        b.errorFinish(RsError("error", "second"))
        assertEquals(listOf("a done", "b done", "group done"), log)
        assertEquals("first", group.error!!.message)
        assertFalse(group.isSuccess)
        // An empty CompositeTask succeeds on start, while a ParallelTask with no children waits
        // for an explicit done.
        val empty = CompositeTask()
        empty.start()
        assertTrue(empty.isSuccess)
        val parallel = ParallelTask()
        parallel.start()
        assertFalse(parallel.isFinished)
        parallel.done()
        assertTrue(parallel.isSuccess)
    }

    @Test
    fun successiveTasksRunInTurnAndACallbackMayAddAChild() {
        val a = manual("a")
        val b = manual("b")
        val group = TaskGroup()
        group.add(a, false, "successive")
        group.add(b, false, "successive")
        val late = manual("late")
        // late joins the running group from a's finish signal, so the group also waits for it
        // after b is done.
        a.onFinishSignal.add { group.add(late) }
        group.start()
        assertTrue(a.isRunning)
        assertFalse(b.isStarted)
        a.done()
        assertTrue(b.isRunning)
        b.done()
        assertFalse(group.isFinished)
        late.done()
        assertTrue(group.isSuccess)
    }

    @Test
    fun cancelReportsACancelledFinish() {
        val a = manual("a")
        val group = TaskGroup()
        group.add(a)
        group.onFinishCallback = Task.OnFinishCallback { log.add("group cancelled=${it.task.isCancelled}") }
        val idle = ManualTask()
        idle.cancel()
        assertTrue(idle.isCancelled)
        group.start()
        // Cancelling the group finishes its running child first, then the group, whose finish
        // event reports isCancelled.
        group.cancel()
        assertEquals(listOf("a done", "group cancelled=true"), log)
        assertFalse(group.isSuccess)
    }

    @Test
    fun dependentAndTimeoutTasks() {
        val built = manual("built")
        val dependent = DependentTask(PlatformTasks.getTaskRunner(), object : TaskBuilder {
            override fun build(): Task = built
        })
        dependent.start()
        idleUntil { built.isRunning }
        built.done()
        assertTrue(dependent.isSuccess)
        val slow = manual("slow")
        // The TimeoutTask succeeds once 2000 ms pass, even though its child is still running, and
        // the child is left running.
        val timeout = TimeoutTask(2000, slow)
        timeout.start()
        assertTrue(slow.isRunning)
        idleFor(1999)
        assertFalse(timeout.isFinished)
        idleFor(1)
        assertTrue(timeout.isSuccess)
        assertTrue(slow.isRunning)
        val failing = manual("failing")
        val timeout2 = TimeoutTask(2000, failing)
        timeout2.start()
        // A child error before the time is up becomes the TimeoutTask's error.
        failing.errorFinish(RsError("error", "x"))
        assertEquals("x", timeout2.error!!.message)
    }
}
