/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.command;

import java.util.ArrayList;
import java.util.List;

public final class CommandMeta {
    private final List<String> aliases;

    private CommandMeta(final List<String> aliases) {
        this.aliases = List.copyOf(aliases);
    }

    public List<String> getAliases() {
        return aliases;
    }

    public static final class Builder {
        /**
         * Keeps aliases' case and duplicates, unlike Velocity, which lowercases them into a set.
         */
        private final List<String> aliases = new ArrayList<>();

        Builder(final String alias) {
            aliases.add(alias);
        }

        public Builder aliases(final String... more) {
            aliases.addAll(List.of(more));
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(aliases);
        }
    }
}
