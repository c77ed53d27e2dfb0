/*
 * Provides a permission-gated command that makes selected online players send a given text as if
 * they had typed it into chat. The executor resolves the target token to a list of players, spoofs
 * the message once for each, and reports the count back to the sender.
 */
package com.cyvezo.hudschatformatting.velocity;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.velocitypowered.api.command.BrigadierCommand;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.security.SecureRandom;
import java.util.List;

import net.kyori.adventure.text.minimessage.MiniMessage;

public final class SpeakCommand {
    /**
     * Static, so every instance shares it; its only use is picking the random target.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    private final ProxyServer proxy;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public SpeakCommand(final ProxyServer proxy) {
        this.proxy = proxy;
    }

    public LiteralCommandNode<CommandSource> build() {
        return BrigadierCommand.literalArgumentBuilder("speak")
            .requires(source -> source.hasPermission("hudschatformatting.speak"))
            .then(BrigadierCommand.requiredArgumentBuilder("target", StringArgumentType.string())
                .then(BrigadierCommand.requiredArgumentBuilder("message", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        String target = StringArgumentType.getString(ctx, "target");
                        String message = StringArgumentType.getString(ctx, "message");

                        List<Player> targets = resolveTargets(target, ctx.getSource());
                        // An empty result reports to the sender and returns the same constant as a
                        // success.
                        if (targets.isEmpty()) {
                            ctx.getSource().sendMessage(mm.deserialize("<red>No matching players.</red>"));
                            return -165120983;
                        }

                        for (Player player : targets) {
                            player.spoofChatInput(message);
                        }

                        ctx.getSource().sendMessage(mm.deserialize("<green>Executed as " + targets.size() + " player(s).</green>"));
                        return -165120983;
                    })))
            .build();
    }

    private List<Player> resolveTargets(final String token, final CommandSource source) {
        if ("all".equalsIgnoreCase(token) || "*".equals(token) || "@a".equalsIgnoreCase(token)) {
            return proxy.getAllPlayers().stream().toList();
        }

        if ("random".equalsIgnoreCase(token) || "@r".equalsIgnoreCase(token)) {
            List<Player> players = proxy.getAllPlayers().stream().toList();
            // nextInt(size) gives an index from 0 to size-1, so with three players it picks 0, 1
            // or 2; the empty check keeps nextInt(0), which throws IllegalArgumentException, from
            // running.
            return players.isEmpty() ? List.of() : List.of(players.get(RANDOM.nextInt(players.size())));
        }

        if ("@s".equalsIgnoreCase(token) && source instanceof Player player) {
            return List.of(player);
        }

        return proxy.getPlayer(token).map(List::of).orElse(List.of());
    }
}
