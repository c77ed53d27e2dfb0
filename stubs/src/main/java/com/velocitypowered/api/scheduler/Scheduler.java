/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Scheduler {
    private final ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);
    private final List<ScheduledTask> tasks = new CopyOnWriteArrayList<>();

    /** Its thread ends a second after the last task is cancelled. */
    public Scheduler() {
        timer.setRemoveOnCancelPolicy(true);
        timer.setKeepAliveTime(1, TimeUnit.SECONDS);
        timer.allowCoreThreadTimeOut(true);
    }

    public TaskBuilder buildTask(final Object plugin, final Runnable runnable) {
        return new TaskBuilder(plugin, runnable);
    }

    /** The plug-in's tasks that are not cancelled. */
    public List<ScheduledTask> tasksByPlugin(final Object plugin) {
        return tasks.stream().filter(task -> task.plugin == plugin && !task.future.isCancelled()).toList();
    }

    public final class TaskBuilder {
        private final Object plugin;
        private final Runnable runnable;
        private long period;
        private TimeUnit unit;

        private TaskBuilder(final Object plugin, final Runnable runnable) {
            this.plugin = plugin;
            this.runnable = runnable;
        }

        public TaskBuilder repeat(final long period, final TimeUnit unit) {
            this.period = period;
            this.unit = unit;
            return this;
        }

        /** Runs the task now and then once each period, until it is cancelled. */
        public ScheduledTask schedule() {
            ScheduledTask task = new ScheduledTask(plugin, timer.scheduleAtFixedRate(runnable, 0, period, unit));
            tasks.add(task);
            return task;
        }
    }
}
