/*
 * Builds the Brigadier command tree for the admin command. The tree has a root that prints usage,
 * a reload branch, a filter toggle branch that saves a boolean, and a messages branch that echoes
 * MiniMessage text back to the sender. All branches sit behind the root's permission check and
 * share the injected configuration object, so reload and toggle change the same config that the
 * chat format service was built from.
 */
package com.cyvezo.hudschatformatting.velocity;

import com.cyvezo.hudschatformatting.common.ChatFormatService;
import com.cyvezo.hudschatformatting.common.PluginConfig;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.velocitypowered.api.command.BrigadierCommand;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.slf4j.Logger;

public final class AdminCommand {
    private final ProxyServer proxy;
    private final Logger logger;
    private final PluginConfig config;
    private final ChatFormatService formatService;
    private final MiniMessage mm = MiniMessage.miniMessage();

    public AdminCommand(final ProxyServer proxy, final Logger logger, final PluginConfig config, final ChatFormatService formatService) {
        this.proxy = proxy;
        this.logger = logger;
        this.config = config;
        this.formatService = formatService;
    }

    public LiteralCommandNode<CommandSource> build() {
        // The permission node is read from config each time the predicate runs, so a reload can
        // change which permission guards the whole tree; when "permissions.admin-command" is unset
        // it falls back to "hudschatformatting.admin".
        return BrigadierCommand.literalArgumentBuilder("hudschatformatting")
            .requires(source -> source.hasPermission(config.getString("permissions.admin-command", "hudschatformatting.admin")))
            .then(BrigadierCommand.literalArgumentBuilder("reload")
                .executes(ctx -> {
                    try {
                        config.reload();
                        ctx.getSource().sendMessage(mm.deserialize("<green>Reloaded config.yml</green>"));
                    } catch (Exception ex) {
                        logger.error("Failed to reload config", ex);
                        ctx.getSource().sendMessage(mm.deserialize("<red>Failed to reload config.yml</red>"));
                    }
                    // Every executor returns this same constant whether the action succeeded or
                    // failed, so the outcome reaches the caller only through the message sent to
                    // the source.
                    return -165120983;
                }))
            .then(BrigadierCommand.literalArgumentBuilder("filter")
                .then(BrigadierCommand.literalArgumentBuilder("toggle")
                    .then(BrigadierCommand.requiredArgumentBuilder("enabled", StringArgumentType.string())
                        .executes(ctx -> {
                            // Boolean.parseBoolean yields true only for "true" in any letter case;
                            // any other word, such as "yes" or "on", turns the filter off rather
                            // than being rejected.
                            boolean enabled = Boolean.parseBoolean(StringArgumentType.getString(ctx, "enabled"));
                            try {
                                // The value changes in memory before the save, so if save throws,
                                // the running config already has the new flag while the file keeps
                                // the old one.
                                config.set("chat.filter.enabled", enabled);
                                config.save();
                                ctx.getSource().sendMessage(mm.deserialize("<green>chat.filter.enabled = " + enabled + "</green>"));
                            } catch (Exception ex) {
                                logger.error("Failed to save config", ex);
                                ctx.getSource().sendMessage(mm.deserialize("<red>Failed to save config.yml</red>"));
                            }
                            return -165120983;
                        }))))
            .then(BrigadierCommand.literalArgumentBuilder("messages")
                .then(BrigadierCommand.requiredArgumentBuilder("text", StringArgumentType.greedyString())
                    .executes(ctx -> {
                        // The greedy argument takes the rest of the line and its tags are
                        // rendered, so "<red>hi" shows a red "hi" to the sender only.
                        ctx.getSource().sendMessage(mm.deserialize(StringArgumentType.getString(ctx, "text")));
                        return -165120983;
                    })))
            .executes(ctx -> {
                ctx.getSource().sendMessage(mm.deserialize("<yellow>/hudschatformatting reload</yellow>"));
                ctx.getSource().sendMessage(mm.deserialize("<yellow>/hudschatformatting filter toggle <true|false></yellow>"));
                return -165120983;
            })
            .build();
    }
}
