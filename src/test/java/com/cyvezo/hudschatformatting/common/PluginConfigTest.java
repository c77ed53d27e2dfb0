/*
 * Loads YAML through PluginConfig in a temporary data folder. Checks dotted lookups with their
 * fallbacks, that defaults are copied only once, set with save and reload, and the zone fallback.
 */
package com.cyvezo.hudschatformatting.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginConfigTest {
    @TempDir
    Path dir;

    private PluginConfig load(String yaml) throws IOException {
        return new PluginConfig(dir.resolve("data"), new ByteArrayInputStream(yaml.getBytes(UTF_8)));
    }

    @Test
    void dottedPathsAndDefaults() throws IOException {
        PluginConfig config = load("a: {b: {c: x, n: 3, flag: false}, list: [p, q], map: {z: '1', y: '2'}, lists: {k: [v], s: w}}");
        assertEquals("x", config.getString("a.b.c", "d"));
        // c holds the scalar x, so the walk to e stops and def is returned.
        assertEquals("d", config.getString("a.b.c.e", "d"));
        assertEquals(3, config.getInt("a.b.n", 0));
        // x is a String, not a Number, so 7 comes back.
        assertEquals(7, config.getInt("a.b.c", 7));
        assertEquals(false, config.getBoolean("a.b.flag", true));
        assertEquals(true, config.getBoolean("a.missing", true));
        assertEquals(List.of("p", "q"), config.getStringList("a.list"));
        assertEquals(List.of(), config.getStringList("a.none"));
        // Comparing entries as a list also checks that the file order z, y is kept, which map
        // equality would ignore.
        assertEquals(List.of(Map.entry("z", "1"), Map.entry("y", "2")), List.copyOf(config.getStringMap("a.map").entrySet()));
        // s holds a scalar, so it maps to an empty list.
        assertEquals(Map.of("k", List.of("v"), "s", List.of()), config.getStringListMap("a.lists"));
    }

    @Test
    void defaultsWrittenOnlyWhenMissingAndSetSavesAndReloads() throws IOException {
        PluginConfig config = load("keep: 1");
        config.set("chat.filter.enabled", false);
        config.save();
        // config.yml now exists, so keep: 2 is not copied and the saved file is read.
        PluginConfig again = load("keep: 2");
        assertEquals("1", again.getString("keep", ""));
        assertEquals(false, again.getBoolean("chat.filter.enabled", true));
        Files.writeString(dir.resolve("data/config.yml"), "keep: 3");
        again.reload();
        assertEquals("3", again.getString("keep", ""));
        Files.writeString(dir.resolve("data/config.yml"), "keep: [3");
        // The unclosed list fails to parse, and the earlier value stays loaded.
        assertThrows(RuntimeException.class, again::reload);
        assertEquals("3", again.getString("keep", ""));
    }

    @Test
    void zoneFromConfigElseSystem() throws IOException {
        assertEquals(ZoneId.of("Asia/Tokyo"), load("chat: {timezone: Asia/Tokyo}").resolveZoneId());
        Files.writeString(dir.resolve("data/config.yml"), "chat: {timezone: Nowhere/Else}");
        // This load reuses the same data folder, so its empty defaults are ignored. The unknown
        // zone just written is read, giving the system zone.
        assertEquals(ZoneId.systemDefault(), load("").resolveZoneId());
    }
}
