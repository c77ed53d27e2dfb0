/*
 * Decides whether a chat message is blocked by keyword rules and, if it is not, rewrites it with
 * replacement rules. apply drives both checks through containsBlockedKeyword and
 * applyReplacementRules, and both turn every rule into a Pattern through compile, so the case and
 * whole-word flags govern blocking and replacing alike. Nothing is cached, so each call recompiles
 * every rule.
 */
package com.cyvezo.hudschatformatting.common;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class ChatFilter {
    private ChatFilter() {
    }

    /**
     * A blocked result always carries the original message, not the replaced text. When
     * applyReplacementsFirst is false, the raw text is checked and then the replaced text is
     * checked as well, so a replacement can still produce a blocked word. Example: rule
     * 'foo'->'bar' with blocked keyword 'bar' blocks the input 'foo' in either order.
     */
    public static FilterResult apply(
            String message,
            boolean enabled,
            boolean caseSensitive,
            boolean wholeWordOnly,
            boolean applyReplacementsFirst,
            List<String> blockedKeywords,
            Map<String, String> replacements
    ) {
        if (!enabled) {
            return new FilterResult(false, message);
        }

        if (!applyReplacementsFirst && containsBlockedKeyword(message, blockedKeywords, caseSensitive, wholeWordOnly)) {
            return new FilterResult(true, message);
        }

        String replaced = applyReplacementRules(message, replacements, caseSensitive, wholeWordOnly);
        if (containsBlockedKeyword(replaced, blockedKeywords, caseSensitive, wholeWordOnly)) {
            return new FilterResult(true, message);
        }

        return new FilterResult(false, replaced);
    }

    /**
     * Returns true at the first keyword whose pattern is found anywhere in the message. Null or
     * blank keywords are skipped, so an empty list never blocks.
     */
    private static boolean containsBlockedKeyword(String message, List<String> keywords, boolean caseSensitive, boolean wholeWordOnly) {
        for (String keyword : keywords) {
            if (keyword == null || keyword.isBlank()) {
                continue;
            }
            Pattern pattern = compile(keyword, caseSensitive, wholeWordOnly);
            if (pattern.matcher(message).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rules run in the map's iteration order, each over the previous rule's output, so an earlier
     * replacement can create text that a later rule matches. A null value deletes the matches, and
     * quoteReplacement keeps '$' and '\' in a value literal.
     */
    private static String applyReplacementRules(String message, Map<String, String> replacements, boolean caseSensitive, boolean wholeWordOnly) {
        String out = message;
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            String rule = entry.getKey();
            if (rule == null || rule.isBlank()) {
                continue;
            }
            Pattern pattern = compile(rule, caseSensitive, wholeWordOnly);
            String replacement = entry.getValue() == null ? "" : entry.getValue();
            out = pattern.matcher(out).replaceAll(Matcher.quoteReplacement(replacement));
        }
        return out;
    }

    /**
     * The prefix test ignores case, so 'REGEX:' counts too. Word boundaries wrap only literal
     * rules. If a raw regex fails to compile, the whole rule, prefix included, is quoted and
     * matched literally instead, so a bad rule does not throw.
     */
    private static Pattern compile(String rule, boolean caseSensitive, boolean wholeWordOnly) {
        // Rules prefixed with "regex:" are raw patterns; anything else is matched literally.
        boolean regexRule = rule.regionMatches(true, 0, "regex:", 0, "regex:".length());
        String base = regexRule ? rule.substring("regex:".length()) : Pattern.quote(rule);

        if (!regexRule && wholeWordOnly) {
            base = "\\b" + base + "\\b";
        }

        int flags = 0;
        if (!caseSensitive) {
            flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
        }
        try {
            return Pattern.compile(base, flags);
        } catch (PatternSyntaxException ex) {
            return Pattern.compile(Pattern.quote(rule), flags);
        }
    }

    /**
     * blocked tells the caller to drop the message; message is the text to pass on when it is not
     * blocked.
     */
    public record FilterResult(boolean blocked, String message) {
    }
}
