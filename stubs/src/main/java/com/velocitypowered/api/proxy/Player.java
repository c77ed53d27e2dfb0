/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;

import java.util.Optional;

public interface Player extends CommandSource {
    String getUsername();

    Optional<ServerConnection> getCurrentServer();

    /** Sends input to the player's server as if the player had typed it. */
    void spoofChatInput(String input);
}
