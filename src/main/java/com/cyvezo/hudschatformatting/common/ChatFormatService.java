/*
 * Builds chat output on a Velocity proxy from settings read through PluginConfig. applyFilter
 * returns either the text to send or a blocked flag, and blockedMessageNotice builds the reply for
 * the blocked case. buildFormattedMessage adds gradient codes, escapes the message, fills
 * placeholder tokens in the chat.format template, adds the server tag and parses the result as
 * MiniMessage. The resolveServer methods supply the display name, raw name and prefix that
 * buildFormattedMessage takes as arguments.
 */
package com.cyvezo.hudschatformatting.common;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public final class ChatFormatService {
    private final PluginConfig config;
    private final MiniMessage miniMessage = MiniMessage.miniMessage();
    /**
     * Used only to format the fixed zero balance, which gives '0.00'.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public ChatFormatService(PluginConfig config) {
        this.config = config;
    }

    /**
     * A player holding the bypass permission, whose node name is itself configurable, skips the
     * filter and gets the message back unchanged. By default the filter is on, matches
     * case-insensitively as substrings, and applies replacements before the block check.
     */
    public ChatFilter.FilterResult applyFilter(Player player, String message) {
        String bypass = config.getString("permissions.chat-filter-bypass", "hudschatformatting.chat.filter.bypass");
        if (player.hasPermission(bypass)) {
            return new ChatFilter.FilterResult(false, message);
        }
        return ChatFilter.apply(
                message,
                config.getBoolean("chat.filter.enabled", true),
                config.getBoolean("chat.filter.case-sensitive", false),
                config.getBoolean("chat.filter.whole-word-only", false),
                config.getBoolean("chat.filter.apply-replacements-before-block-check", true),
                config.getStringList("chat.filter.blocked-keywords"),
                config.getStringMap("chat.filter.replacements")
        );
    }

    /**
     * The steps run in order: gradient codes are added to the raw text, escapeTags keeps tags
     * typed by the player from being parsed, then the result goes into message-format and the
     * outer template. {display_name} also receives the username, {prefix} becomes empty, and the
     * balance tokens are fixed at 'N/A' and '0.00'. An invalid chat.time-pattern makes ofPattern
     * throw.
     */
    public Component buildFormattedMessage(Player player, String message, int onlinePlayers, int maxPlayers, String serverPrefix, String serverDisplayName, String serverRawName) {
        String template = config.getString("chat.format", "<white>{player}</white>: {message}");
        String messageTemplate = config.getString("chat.message-format", "{message}");
        String withGradient = GradientFormatter.apply(
                message,
                config.getBoolean("chat.gradients.enabled", true),
                config.getInt("chat.gradients.cycle-length", 12),
                config.getStringListMap("chat.gradients.presets")
        );
        String wrappedMessage = messageTemplate.replace("{message}", miniMessage.escapeTags(withGradient));

        String result = template
                .replace("{player}", player.getUsername())
                .replace("{display_name}", player.getUsername())
                .replace("{prefix}", "")
                .replace("{message}", wrappedMessage)
                .replace("{time}", LocalDateTime.now(config.resolveZoneId())
                        .format(DateTimeFormatter.ofPattern(config.getString("chat.time-pattern", "h:mm:ss a"))))
                .replace("{online_players}", String.valueOf(onlinePlayers))
                .replace("{max_players}", String.valueOf(maxPlayers))
                .replace("{balance}", "N/A")
                .replace("{balance_formatted}", decimalFormat.format(0L))
                .replace("{server}", serverDisplayName)
                .replace("{server_raw}", serverRawName);
        // Runs after the other tokens are filled, so placeholders such as {player} inside the
        // prefix text are not replaced.
        result = applyServerTag(result, serverPrefix, serverDisplayName);

        return miniMessage.deserialize(result);
    }

    /**
     * The original text is escaped before insertion, so tags the player typed show as plain text
     * in the notice instead of styling it.
     */
    public Component blockedMessageNotice(Player player, String originalMessage) {
        String template = config.getString("chat.filter.blocked-message", "<red>Your message was blocked.</red>");
        return miniMessage.deserialize(template
                .replace("{player}", player.getUsername())
                .replace("{message}", miniMessage.escapeTags(originalMessage)));
    }

    public boolean shouldNotifyBlockedMessage() {
        return config.getBoolean("chat.filter.send-blocked-message", true);
    }

    /**
     * Global chat needs all three switches on, and each defaults to true.
     */
    public boolean globalChatEnabled() {
        return config.getBoolean("velocity.enabled", true)
                && config.getBoolean("velocity.chat.global-chat", true)
                && config.getBoolean("velocity.synchronization.enabled", true);
    }

    public boolean includeServerName() {
        return config.getBoolean("velocity.chat.include-server-name", true);
    }

    /**
     * With no connection the name is 'unknown', which is also used for the config lookup. A null
     * or blank configured display name falls back to the raw name.
     */
    public String resolveServerDisplayName(Optional<ServerConnection> currentServer) {
        String name = currentServer.map(connection -> connection.getServerInfo().getName()).orElse("unknown");
        String configured = config.getString("velocity.servers." + name + ".display-name", name);
        return configured == null || configured.isBlank() ? name : configured;
    }

    public String resolveServerRawName(Optional<ServerConnection> currentServer) {
        return currentServer.map(connection -> connection.getServerInfo().getName()).orElse("unknown");
    }

    /**
     * A non-blank per-server prefix wins. Otherwise the shared server-format has its '<server>'
     * tag replaced by displayName before any MiniMessage parsing. Example: with no prefix
     * configured and display name 'Lobby', the default gives '<gray>[Lobby]</gray> '.
     */
    public String resolveServerPrefix(Optional<ServerConnection> currentServer, String displayName) {
        String name = currentServer.map(connection -> connection.getServerInfo().getName()).orElse("unknown");
        String configuredPrefix = config.getString("velocity.servers." + name + ".prefix", "");
        if (!configuredPrefix.isBlank()) {
            return configuredPrefix;
        }
        return config.getString("velocity.chat.server-format", "<gray>[<server>]</gray> ")
                .replace("<server>", displayName);
    }

    /**
     * When the template holds {server_prefix}, the prefix goes there and any {server} inside it is
     * filled too. Otherwise the prefix is prepended after the replace, so its text is left as is.
     */
    private String applyServerTag(String base, String serverPrefix, String displayName) {
        if (!includeServerName()) {
            return base;
        }
        if (base.contains("{server_prefix}")) {
            return base.replace("{server_prefix}", serverPrefix)
                    .replace("{server}", displayName);
        }
        return serverPrefix + base.replace("{server}", displayName);
    }
}
