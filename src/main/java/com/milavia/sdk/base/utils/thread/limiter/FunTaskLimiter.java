/*
 * Caps how many submitted tasks run at once on a given executor. exec and firstExec queue a task
 * under the object's lock and then call schedule. schedule moves tasks to the executor while there
 * is room. Each finished task frees its slot and calls schedule again, so the queue drains without
 * a dispatcher thread.
 */
package com.milavia.sdk.base.utils.thread.limiter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

/**
 * 限制同时运行的任务数：最多 maxRunning 个任务交给 executor，其余按顺序排队；firstExec 的任务排在队首。
 */
public class FunTaskLimiter {

    private final int maxRunning;
    private final Executor executor;
    private final Deque<Runnable> pending = new ArrayDeque<>();
    /**
     * Counts tasks handed to the executor that haven't finished yet; it is read and written only
     * under the object's lock.
     */
    private int running = 0;

    public FunTaskLimiter(int maxRunning, Executor executor) {
        this.maxRunning = maxRunning;
        this.executor = executor;
    }

    public void exec(Runnable task) {
        synchronized (this) {
            pending.addLast(task);
        }
        schedule();
    }

    /**
     * 插到所有排队任务之前，正在运行的任务不受影响。
     */
    public void firstExec(Runnable task) {
        synchronized (this) {
            pending.addFirst(task);
        }
        schedule();
    }

    private void schedule() {
        // Example with maxRunning 2: after exec(A), exec(B), exec(C), A and B start and C waits;
        // when A finishes, running drops to 1 and C starts.
        while (true) {
            final Runnable task;
            synchronized (this) {
                if (running >= maxRunning || pending.isEmpty()) {
                    return;
                }
                task = pending.pollFirst();
                running++;
            }
            // execute is called outside the lock, so a direct executor that runs the task inline
            // doesn't hold the lock while the task runs.
            executor.execute(() -> {
                try {
                    task.run();
                } finally {
                    synchronized (FunTaskLimiter.this) {
                        running--;
                    }
                    schedule();
                }
            });
        }
    }
}
