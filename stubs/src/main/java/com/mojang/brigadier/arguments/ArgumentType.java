/* Stand-in for Brigadier, which is not served here. */
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /**
     * Reads a value from the front of the rest of the command line and removes it from there;
     * throws IllegalArgumentException when none can be read.
     */
    T parse(StringBuilder rest);
}
