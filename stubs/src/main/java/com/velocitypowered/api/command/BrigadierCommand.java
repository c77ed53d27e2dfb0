/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.command;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

public final class BrigadierCommand {
    private final LiteralCommandNode<CommandSource> node;

    public BrigadierCommand(final LiteralCommandNode<CommandSource> node) {
        this.node = node;
    }

    public LiteralCommandNode<CommandSource> getNode() {
        return node;
    }

    public static LiteralArgumentBuilder<CommandSource> literalArgumentBuilder(final String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    public static <T> RequiredArgumentBuilder<CommandSource, T> requiredArgumentBuilder(final String name, final ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }
}
