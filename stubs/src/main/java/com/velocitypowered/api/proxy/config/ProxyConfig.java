/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.proxy.config;

public record ProxyConfig(int showMaxPlayers) {
    public int getShowMaxPlayers() {
        return showMaxPlayers;
    }
}
