/*
 * Schedules Task objects onto shared executors. Tasks with an empty serial go to one two-thread
 * pool. Tasks with a serial go to a single-thread executor kept for that serial name, so those
 * tasks never overlap.
 */
package org.velravo.securesms.videoutility.customVideoViews;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread after their delay. Tasks that share a non-empty serial run one
 * after another; the others run in parallel.
 */
public class BackgroundTask {
    private static final ScheduledExecutorService parallel = Executors.newScheduledThreadPool(2);
    /**
     * Keyed by serial name. An executor is created on first use and kept for the life of the
     * process. Access is guarded by locking the map, since execute may be called from several
     * threads.
     */
    private static final Map<String, ScheduledExecutorService> serials = new HashMap<>();

    public static void execute(Task task) {
        ScheduledExecutorService executor = parallel;
        // serial must not be null; an empty string selects the shared pool.
        if (!task.serial.isEmpty()) {
            synchronized (serials) {
                executor = serials.get(task.serial);
                if (executor == null) {
                    executor = Executors.newSingleThreadScheduledExecutor();
                    serials.put(task.serial, executor);
                }
            }
        }
        // The delay counts from this call. On a serial executor, tasks run one at a time in the
        // order they become due.
        executor.schedule(task::execute, task.delayMs, TimeUnit.MILLISECONDS);
    }

    public abstract static class Task {
        private final String id;
        private final long delayMs;
        private final String serial;

        public Task(String id, long delayMs, String serial) {
            this.id = id;
            this.delayMs = delayMs;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
