/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.proxy.server;

import com.velocitypowered.api.proxy.Player;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A class here, an interface in Velocity.
 */
public final class RegisteredServer {
    private final ServerInfo serverInfo;
    private final Collection<Player> playersConnected = new CopyOnWriteArrayList<>();

    public RegisteredServer(final ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public Collection<Player> getPlayersConnected() {
        return playersConnected;
    }
}
