/*
 * Turns '&g' gradient markers in chat text into legacy hex color codes, one per character. apply
 * parses the configured presets into color stops, scans the input for markers, cuts each marked
 * segment at the next '&r' and hands it to applyGradient. applyGradient asks colorAt for an
 * interpolated color at each position. Text outside markers, and markers naming no known preset,
 * is copied unchanged, and the presets are parsed again on every call.
 */
package com.cyvezo.hudschatformatting.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class GradientFormatter {
    private GradientFormatter() {
    }

    /**
     * Returns the input unchanged when the feature is disabled, the input is null or empty, or no
     * preset has at least two valid colors. A cycleLength below 2 is raised to 2. Example: in
     * '&gfirehi&r!' with preset 'fire', 'hi' is colored, then '&r!' is copied.
     */
    public static String apply(String input, boolean enabled, int cycleLength, Map<String, List<String>> presets) {
        if (!enabled || input == null || input.isEmpty() || presets.isEmpty()) {
            return input;
        }

        Map<String, List<ColorStop>> gradients = parseGradients(presets);
        if (gradients.isEmpty()) {
            return input;
        }

        StringBuilder output = new StringBuilder(input.length() + 32);
        int index = 0;
        while (index < input.length()) {
            // A gradient starts at "&g<id>" or "&g{id}" and runs until the next "&r" or the end.
            if (index + 1 >= input.length() || input.charAt(index) != '&' || Character.toLowerCase(input.charAt(index + 1)) != 'g') {
                output.append(input.charAt(index++));
                continue;
            }

            // A failed parse copies only the '&' and moves on by one, so the 'g' and the rest are
            // kept as ordinary text.
            ParsedGradientId parsed = parseGradientId(input, index + 2, gradients.keySet());
            if (parsed == null) {
                output.append(input.charAt(index++));
                continue;
            }

            int resetIndex = input.indexOf("&r", parsed.nextIndex());
            String segment = resetIndex >= 0
                    ? input.substring(parsed.nextIndex(), resetIndex)
                    : input.substring(parsed.nextIndex());

            // Gradient colors restart at position 0 for each segment.
            output.append(applyGradient(segment, gradients.get(parsed.id()), Math.max(2, cycleLength)));

            if (resetIndex >= 0) {
                output.append("&r");
                index = resetIndex + 2;
            } else {
                index = input.length();
            }
        }

        return output.toString();
    }

    /**
     * Invalid color tokens are dropped. A preset is kept only with at least two valid colors. Ids
     * are lower-cased for matching in parseGradientId, so keys that differ only by case collapse
     * into one, with the later entry winning.
     */
    private static Map<String, List<ColorStop>> parseGradients(Map<String, List<String>> presets) {
        Map<String, List<ColorStop>> out = new LinkedHashMap<>();

        for (Map.Entry<String, List<String>> entry : presets.entrySet()) {
            List<ColorStop> colors = new ArrayList<>();
            for (String raw : entry.getValue()) {
                String c = normalize(raw);
                if (c != null) {
                    colors.add(parseHex(c));
                }
            }
            if (colors.size() >= 2) {
                out.put(entry.getKey().toLowerCase(Locale.ENGLISH), colors);
            }
        }
        return out;
    }

    /**
     * Accepts exactly six hex digits with an optional leading '#', in any case and with
     * surrounding spaces, and returns '#RRGGBB' in upper case, or null otherwise. Example: '
     * ff8800 ' becomes '#FF8800', while 'fff' is rejected.
     */
    private static String normalize(String token) {
        if (token == null) {
            return null;
        }
        String v = token.trim().toLowerCase(Locale.ENGLISH);
        if (v.isEmpty()) {
            return null;
        }
        if (v.startsWith("#")) {
            v = v.substring(1);
        }
        if (!v.matches("[0-9a-f]{6}")) {
            return null;
        }
        return "#" + v.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Expects normalize's output and splits the 24-bit value into bytes; for example, '#FF8800'
     * gives 255, 136, 0.
     */
    private static ColorStop parseHex(String hex) {
        int value = Integer.parseInt(hex.substring(1), 16);
        return new ColorStop((value >> 16) & 0xFF, (value >> 8) & 0xFF, value & 0xFF);
    }

    /**
     * In the braced form, the text up to the first '}' is trimmed, lower-cased and must be a
     * configured id; '{}' or a missing '}' fails. In the bare form, the longest configured id that
     * prefixes the text wins, so with ids 'fire' and 'firestorm', '&gfirestormX' picks
     * 'firestorm'.
     */
    private static ParsedGradientId parseGradientId(String input, int start, Set<String> configuredIds) {
        if (start >= input.length()) {
            return null;
        }

        if (input.charAt(start) == '{') {
            int close = input.indexOf('}', start + 1);
            if (close <= start + 1) {
                return null;
            }
            String id = input.substring(start + 1, close).trim().toLowerCase(Locale.ENGLISH);
            if (!configuredIds.contains(id)) {
                return null;
            }
            return new ParsedGradientId(id, close + 1);
        }

        String best = null;
        for (String id : configuredIds) {
            if (input.regionMatches(true, start, id, 0, id.length())) {
                if (best == null || id.length() > best.length()) {
                    best = id;
                }
            }
        }

        if (best == null) {
            return null;
        }
        return new ParsedGradientId(best, start + best.length());
    }

    private static String applyGradient(String segment, List<ColorStop> gradient, int cycleLength) {
        StringBuilder out = new StringBuilder(segment.length() * 14);

        // i advances by code point but is also the position passed to colorAt, so a surrogate pair
        // moves the color position on by two.
        for (int i = 0; i < segment.length(); i += Character.charCount(segment.codePointAt(i))) {
            ColorStop c = colorAt(gradient, i, cycleLength);
            String hex = String.format(Locale.ENGLISH, "%02X%02X%02X", c.red(), c.green(), c.blue());

            // Each input character becomes "&x", six "&"-digit pairs, then the character, whole
            // even when it is a surrogate pair.
            out.append("&x");
            for (int k = 0; k < hex.length(); k++) {
                out.append('&').append(hex.charAt(k));
            }
            out.appendCodePoint(segment.codePointAt(i));
        }

        return out.toString();
    }

    /**
     * Maps the position to a progress in [0,1) within one cycle, spreads that over size() spans
     * and blends the two neighboring stops. The last span runs from the final stop back to the
     * first. Example: with 2 stops, cycleLength 12 and index 3, progress is 0.25 and scaled is
     * 0.5, which is halfway from stop 0 to stop 1.
     */
    private static ColorStop colorAt(List<ColorStop> gradient, int index, int cycleLength) {
        double progress = (double) (index % cycleLength) / cycleLength;
        int segments = gradient.size();

        double scaled = progress * segments;
        int segmentIndex = (int) Math.floor(scaled);
        double localProgress = scaled - segmentIndex;

        ColorStop from = gradient.get(segmentIndex % segments);
        ColorStop to = gradient.get((segmentIndex + 1) % segments);

        return new ColorStop(
                (int) Math.round(from.red + ((to.red - from.red) * localProgress)),
                (int) Math.round(from.green + ((to.green - from.green) * localProgress)),
                (int) Math.round(from.blue + ((to.blue - from.blue) * localProgress))
        );
    }

    /**
     * Channels run from 0 to 255; rounding a blend of two in-range stops keeps the result in that
     * range.
     */
    private record ColorStop(int red, int green, int blue) {
    }

    /**
     * nextIndex is the first index after the marker id, after '}' in the braced form, where the
     * segment begins.
     */
    private record ParsedGradientId(String id, int nextIndex) {
    }
}
