/* Stand-in for Brigadier, which is not served here. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(final boolean greedy) {
        this.greedy = greedy;
    }

    /** One word or a "quoted phrase". */
    public static StringArgumentType string() {
        return new StringArgumentType(false);
    }

    /** The rest of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(final CommandContext<?> context, final String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(final StringBuilder rest) {
        // Words here run to any space, and quotes take no backslash escapes, unlike Brigadier's
        // StringReader.
        if (!greedy && rest.charAt(0) == '"') {
            int close = rest.indexOf("\"", 1);
            if (close < 0) {
                throw new IllegalArgumentException("Unclosed quoted string");
            }
            String value = rest.substring(1, close);
            rest.delete(0, close + 1);
            return value;
        }
        int end = greedy || rest.indexOf(" ") < 0 ? rest.length() : rest.indexOf(" ");
        String value = rest.substring(0, end);
        rest.delete(0, end);
        return value;
    }
}
