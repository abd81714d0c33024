/*
 * Checks that a FunTaskLimiter limited to 1 runs queued tasks one at a time in submission order,
 * with firstExec jumping to the front of the queue.
 */
package com.milavia.sdk.base.utils.thread.limiter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FunTaskLimiterTest {

    @Test
    public void runsOneAtATimeInOrderWithFirstExecAhead() throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool();
        FunTaskLimiter limiter = new FunTaskLimiter(1, executor);
        List<String> order = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(4);

        // This task blocks on release and holds the only slot while a, b and the firstExec task
        // queue up behind it.
        limiter.exec(() -> {
            await(release);
            order.add("running");
            done.countDown();
        });
        limiter.exec(() -> { order.add("a"); done.countDown(); });
        limiter.exec(() -> { order.add("b"); done.countDown(); });
        limiter.firstExec(() -> { order.add("first"); done.countDown(); });
        // Released only after all four are submitted, so the expected order is running, first, a,
        // b.
        release.countDown();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("running", "first", "a", "b"), order);
        executor.shutdown();
    }

    /**
     * If interrupted, the interrupt flag is set again and the task simply carries on.
     */
    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
