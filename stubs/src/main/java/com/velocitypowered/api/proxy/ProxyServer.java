/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.proxy.config.ProxyConfig;
import com.velocitypowered.api.scheduler.Scheduler;

import java.util.Collection;
import java.util.Optional;

/**
 * Declares just a few of the methods in Velocity's ProxyServer.
 */
public interface ProxyServer {
    EventManager getEventManager();

    CommandManager getCommandManager();

    Scheduler getScheduler();

    Collection<Player> getAllPlayers();

    Optional<Player> getPlayer(String username);

    int getPlayerCount();

    ProxyConfig getConfiguration();
}
