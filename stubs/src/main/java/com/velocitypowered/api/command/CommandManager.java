/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public final class CommandManager {
    private final Map<String, BrigadierCommand> commands = new HashMap<>();

    public CommandMeta.Builder metaBuilder(final String alias) {
        return new CommandMeta.Builder(alias);
    }

    public void register(final CommandMeta meta, final BrigadierCommand command) {
        meta.getAliases().forEach(alias -> commands.put(alias.toLowerCase(Locale.ROOT), command));
    }

    /**
     * Runs a command line, without its "/", as source: walks the command's nodes word by word and
     * runs the node where the line ends. Tells source when the line is unknown, incomplete or not
     * permitted.
     */
    public void execute(final CommandSource source, final String line) {
        String[] parts = line.trim().split(" ", 2);
        BrigadierCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        CommandNode<CommandSource> node = command == null ? null : command.getNode();
        StringBuilder rest = new StringBuilder(parts.length > 1 ? parts[1] : "");
        Map<String, Object> arguments = new HashMap<>();
        while (node != null && node.canUse(source) && rest.length() > 0) {
            CommandNode<CommandSource> next = null;
            for (CommandNode<CommandSource> child : node.getChildren()) {
                if (child.parse(rest, arguments)) {
                    next = child;
                    break;
                }
            }
            node = next;
        }
        if (node == null) {
            source.sendMessage(Component.text("Unknown command.", NamedTextColor.RED));
        } else if (!node.canUse(source)) {
            source.sendMessage(Component.text("You do not have permission to run this command.", NamedTextColor.RED));
        } else if (node.getCommand() == null) {
            source.sendMessage(Component.text("Incomplete command.", NamedTextColor.RED));
        } else {
            node.getCommand().run(new CommandContext<>(source, arguments));
        }
    }
}
