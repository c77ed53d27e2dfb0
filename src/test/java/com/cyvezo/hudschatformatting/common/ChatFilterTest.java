/*
 * Compares whole FilterResult values from ChatFilter.apply. block sets the second and fifth
 * arguments to true and passes no replacements, so its cases vary only case, whole-word matching
 * and keywords.
 */
package com.cyvezo.hudschatformatting.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ChatFilterTest {
    private static ChatFilter.FilterResult block(String message, boolean caseSensitive, boolean wholeWord, String... keywords) {
        return ChatFilter.apply(message, true, caseSensitive, wholeWord, true, List.of(keywords), Map.of());
    }

    private static ChatFilter.FilterResult blocked(String message) {
        return new ChatFilter.FilterResult(true, message);
    }

    private static ChatFilter.FilterResult passed(String message) {
        return new ChatFilter.FilterResult(false, message);
    }

    @Test
    void literalRegexAndInvalidRegexRules() {
        // A plain keyword is literal, so a.c does not match abc. The regex: prefix makes it a
        // pattern, and the invalid pattern (( is instead matched as the literal text regex:((.
        assertEquals(passed("abc"), block("abc", false, false, "a.c"));
        assertEquals(blocked("a.c"), block("a.c", false, false, "a.c"));
        assertEquals(blocked("abc"), block("abc", false, false, "regex:a.c"));
        assertEquals(passed("(("), block("((", false, false, "regex:(("));
        assertEquals(blocked("say regex:(("), block("say regex:((", false, false, "regex:(("));
    }

    @Test
    void wholeWordAndCase() {
        // Without whole-word matching, ass is found inside classic; with it, only the separate
        // word blocks.
        assertEquals(blocked("classic"), block("classic", false, false, "ass"));
        assertEquals(passed("classic"), block("classic", false, true, "ass"));
        assertEquals(blocked("an ass"), block("an ass", false, true, "ass"));
        assertEquals(blocked("DARN"), block("DARN", false, false, "darn"));
        assertEquals(passed("DARN"), block("DARN", true, false, "darn"));
        // Passes even though matching ignores case, because the second argument is false.
        assertEquals(passed("DARN"), ChatFilter.apply("DARN", false, false, false, true, List.of("darn"), Map.of()));
    }

    @Test
    void replacementsInOrderBeforeOrAfterTheBlockCheck() {
        Map<String, String> rules = new LinkedHashMap<>();
        rules.put("darn", "dang");
        rules.put("dang", "$1 d*ng");
        rules.put("heck", "bad");
        List<String> keywords = List.of("darn", "bad");
        // Replacements run in map order: darn becomes dang, then dang becomes $1 d*ng, with $1
        // kept as text. No keyword remains, so the message passes.
        assertEquals(passed("$1 d*ng"), ChatFilter.apply("darn", true, false, false, true, keywords, rules));
        assertEquals(blocked("darn"), ChatFilter.apply("darn", true, false, false, false, keywords, rules));
        // heck becomes the keyword bad, so this blocks, and the blocked result carries the
        // original text.
        assertEquals(blocked("heck"), ChatFilter.apply("heck", true, false, false, true, keywords, rules));
    }
}
