/* Stand-in for Brigadier, which is not served here. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, B extends ArgumentBuilder<S, B>> {
    protected final List<CommandNode<S>> children = new ArrayList<>();
    protected Predicate<S> requirement = source -> true;
    protected Command<S> command;

    public B then(final ArgumentBuilder<S, ?> argument) {
        // A child named like an earlier one is added beside it here, while Brigadier merges the
        // two.
        children.add(argument.build());
        return self();
    }

    public B requires(final Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public B executes(final Command<S> command) {
        this.command = command;
        return self();
    }

    public abstract CommandNode<S> build();

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }
}
