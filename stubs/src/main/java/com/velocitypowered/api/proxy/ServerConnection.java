/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;

/**
 * A class here, an interface in Velocity.
 */
public final class ServerConnection {
    private final RegisteredServer server;

    public ServerConnection(final RegisteredServer server) {
        this.server = server;
    }

    public ServerInfo getServerInfo() {
        return server.getServerInfo();
    }

    public RegisteredServer getServer() {
        return server;
    }
}
