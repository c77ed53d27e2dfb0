/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.proxy.server;

public record ServerInfo(String name) {
    public String getName() {
        return name;
    }
}
