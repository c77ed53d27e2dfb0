/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventManager.class);
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void register(final Object plugin, final Object listener) {
        listeners.add(listener);
    }

    /** Calls the @Subscribe methods of each listener whose one parameter takes this event. */
    public void fire(final Object event) {
        // Handlers run at once on this thread in registration order here; Velocity's fire returns
        // a CompletableFuture and sorts handlers by PostOrder.
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException ex) {
                        LOGGER.error("Could not pass " + event.getClass().getSimpleName() + " to " + listener, ex);
                    }
                }
            }
        }
    }
}
