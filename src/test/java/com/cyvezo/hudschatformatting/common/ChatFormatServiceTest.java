/*
 * Formats a chat line for alice on lobby or bob on survival with a ChatFormatService over a new
 * PluginConfig, then serializes it to MiniMessage text for comparison. Each case passes its own
 * folder name, because defaults are copied only when config.yml is missing.
 */
package com.cyvezo.hudschatformatting.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.proxy.StandInProxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Path;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatFormatServiceTest {
    @TempDir
    Path dir;

    private String format(String name, String yaml, String player) throws IOException {
        ChatFormatService service = new ChatFormatService(new PluginConfig(dir.resolve(name), new ByteArrayInputStream(yaml.getBytes(UTF_8))));
        StandInProxy proxy = new StandInProxy(dir, System.out);
        proxy.handle("join alice lobby");
        proxy.handle("join bob survival");
        Player sender = proxy.getPlayer(player).orElseThrow();
        String display = service.resolveServerDisplayName(sender.getCurrentServer());
        String prefix = service.resolveServerPrefix(sender.getCurrentServer(), display);
        return MiniMessage.miniMessage().serialize(service.buildFormattedMessage(sender, "hi", 2, 500, prefix, display,
                service.resolveServerRawName(sender.getCurrentServer())));
    }

    @Test
    void serverDisplayNameAndPrefixRules() throws IOException {
        String servers = "velocity: {servers: {lobby: {display-name: Hub}, survival: {display-name: ' ', prefix: '<red>SV</red> '}}}\n";
        // lobby's display-name Hub appears as a gray bracketed prefix ahead of the format.
        assertEquals("<gray>[Hub]</gray> alice: hi", format("a", servers + "chat: {format: '{player}: {message}'}", "alice"));
        // A blank display-name falls back to the raw name for {server}, and the configured prefix
        // goes in front.
        assertEquals("<red>SV</red> bob survival: hi", format("b", servers + "chat: {format: '{player} {server}: {message}'}", "bob"));
        // With {server_prefix} in the format, the prefix goes there instead of in front.
        assertEquals("bob <red>SV</red> |survival: hi", format("c", servers + "chat: {format: '{player} {server_prefix}|{server_raw}: {message}'}", "bob"));
        // With include-server-name false no prefix is made, and {server_prefix} stays as literal
        // text.
        assertEquals("{server_prefix}bob: hi", format("d", "velocity: {chat: {include-server-name: false}}\nchat: {format: '{server_prefix}{player}: {message}'}", "bob"));
    }
}
