/* Stand-in for Brigadier, which is not served here. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children;

    /** A literal node when type is null, else an argument node of that type. */
    public CommandNode(final String name, final ArgumentType<?> type, final Predicate<S> requirement, final Command<S> command, final List<CommandNode<S>> children) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.children = List.copyOf(children);
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public boolean canUse(final S source) {
        return requirement.test(source);
    }

    /**
     * Reads this node from the front of the rest of the line, with the space after it, and puts
     * an argument's value into arguments. Gives false, and leaves rest as it was, when the node
     * does not fit there.
     */
    public boolean parse(final StringBuilder rest, final Map<String, Object> arguments) {
        StringBuilder left = new StringBuilder(rest);
        if (type != null) {
            try {
                arguments.put(name, type.parse(left));
            } catch (IllegalArgumentException ex) {
                return false;
            }
        } else if (left.indexOf(name) == 0) {
            left.delete(0, name.length());
        } else {
            return false;
        }
        if (left.length() > 0 && left.charAt(0) != ' ') {
            return false;
        }
        rest.replace(0, rest.length(), left.length() > 0 ? left.substring(1) : "");
        return true;
    }
}
