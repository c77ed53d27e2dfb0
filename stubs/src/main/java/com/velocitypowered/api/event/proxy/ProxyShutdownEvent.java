/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.event.proxy;

public final class ProxyShutdownEvent {
}
