/*
 * Intercepts each player chat event on the proxy, runs the message through the service's filter,
 * and rewrites what is forwarded to the backend server. A blocked message ends there, after an
 * optional notice to the sender. Otherwise the message is formatted with server names and player
 * counts and sent by the proxy, either to players on other servers or to everyone on the sender's
 * server.
 */
package com.cyvezo.hudschatformatting.velocity;

import com.cyvezo.hudschatformatting.common.ChatFilter;
import com.cyvezo.hudschatformatting.common.ChatFormatService;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import net.kyori.adventure.text.Component;

public final class VelocityChatListener {
    private final ProxyServer proxy;
    private final ChatFormatService formatService;

    public VelocityChatListener(final ProxyServer proxy, final ChatFormatService formatService) {
        this.proxy = proxy;
        this.formatService = formatService;
    }

    @Subscribe
    public void onPlayerChat(final PlayerChatEvent event) {
        Player player = event.getPlayer();
        ChatFilter.FilterResult filterResult = formatService.applyFilter(player, event.getMessage());

        // A blocked message is replaced by a single space instead of being cancelled, so the
        // backend still gets a chat message but with no content.
        String safeForwardMessage = filterResult.blocked() ? " " : filterResult.message();
        event.setResult(PlayerChatEvent.ChatResult.message(safeForwardMessage));

        if (filterResult.blocked()) {
            if (formatService.shouldNotifyBlockedMessage()) {
                // The notice is built from the original message, not the filtered one.
                player.sendMessage(formatService.blockedMessageNotice(player, event.getMessage()));
            }
            return;
        }

        // All three lookups take the same Optional connection; the prefix is derived from the
        // display name resolved just before it.
        String displayName = formatService.resolveServerDisplayName(player.getCurrentServer());
        String rawServerName = formatService.resolveServerRawName(player.getCurrentServer());
        String serverPrefix = formatService.resolveServerPrefix(player.getCurrentServer(), displayName);

        Component component = formatService.buildFormattedMessage(
            player,
            filterResult.message(),
            proxy.getPlayerCount(),
            proxy.getConfiguration().getShowMaxPlayers(),
            serverPrefix,
            displayName,
            rawServerName
        );

        // Global mode skips players whose server name matches the sender's, ignoring case, and
        // leaves them to the text forwarded above; players with no current server map to "" and so
        // always receive it.
        if (formatService.globalChatEnabled()) {
            proxy.getAllPlayers().forEach(target -> {
                String targetServer = target.getCurrentServer().map(connection -> connection.getServerInfo().getName()).orElse("");
                if (!rawServerName.equalsIgnoreCase(targetServer)) {
                    target.sendMessage(component);
                }
            });
            return;
        }

        // Outside global mode the component goes to everyone on the sender's backend, the sender
        // included, and to no one if the sender has no current server.
        player.getCurrentServer().ifPresent(server -> server.getServer().getPlayersConnected().forEach(target -> target.sendMessage(component)));
    }
}
