/* Stand-in for Brigadier, which is not served here. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.List;
import java.util.function.Predicate;

public final class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(final String literal, final Predicate<S> requirement, final Command<S> command, final List<CommandNode<S>> children) {
        // Brigadier's constructor takes no children list.
        super(literal, null, requirement, command, children);
    }
}
