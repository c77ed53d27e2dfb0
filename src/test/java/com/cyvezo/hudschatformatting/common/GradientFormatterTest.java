/*
 * Runs GradientFormatter.apply with four presets and compares the legacy &x hex codes it puts
 * before each letter.
 */
package com.cyvezo.hudschatformatting.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class GradientFormatterTest {
    private static final Map<String, List<String>> PRESETS = new LinkedHashMap<>();

    static {
        PRESETS.put("fire", List.of("#FF0000", "FFFF00"));
        PRESETS.put("FireIce", List.of("#0000FF", "#00FFFF"));
        PRESETS.put("bad", List.of("#FFF", "#00FF00", "nope"));
        PRESETS.put("dark", List.of("#000000", "#000000", "#0000FF"));
    }

    private static String apply(String input) {
        return GradientFormatter.apply(input, true, 12, PRESETS);
    }

    @Test
    void idsBracesLongestMatchAndReset() {
        // The longest preset name wins regardless of case, so fireice picks FireIce's blue rather
        // than fire followed by the text ice.
        assertEquals("&x&0&0&0&0&F&FA", apply("&gfireiceA"));
        assertEquals("&x&F&F&0&0&0&0i&x&F&F&2&B&0&0ce", apply("&g{fire}ic&re").replace("&r", ""));
        assertEquals("&x&F&F&0&0&0&0A&rB", apply("&GfireA&rB"));
        // An unknown name, a preset with a stop that is not a colour, and empty braces each leave
        // the text as it was.
        assertEquals("&gnopeA &gbadA &g{}A", apply("&gnopeA &gbadA &g{}A"));
    }

    @Test
    void colorAtIndexWrapsBackToFirstStop() {
        String out = apply("&gdarkabcdefghijk");
        // Each coloured letter takes 15 characters (&x, six & digit pairs and the letter), so this
        // slice is the sixth letter.
        assertEquals("&x&0&0&0&0&4&0f", out.substring(5 * 15, 6 * 15));
        assertEquals("&x&0&0&0&0&8&0k", out.substring(10 * 15, 11 * 15));
    }
}
