/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.scheduler;

import java.util.concurrent.Future;

public final class ScheduledTask {
    final Object plugin;
    final Future<?> future;

    ScheduledTask(final Object plugin, final Future<?> future) {
        this.plugin = plugin;
        this.future = future;
    }

    public void cancel() {
        future.cancel(false);
    }
}
