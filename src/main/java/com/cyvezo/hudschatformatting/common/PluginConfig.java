/*
 * Keeps the YAML settings as a tree of nested maps in root. reload replaces that tree, and set
 * changes it only in memory until save writes the whole tree back. The constructor copies the
 * bundled defaults only when config.yml is missing and then loads it, so getters read the user's
 * own file. Every typed getter walks a dotted path through get. It falls back to its default, or
 * to an empty list or map, when the path is absent or holds another kind of value.
 */
package com.cyvezo.hudschatformatting.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * The plugin's config.yml in its data folder, read by dotted paths through nested sections.
 */
public final class PluginConfig {
    private final Path file;
    private final Yaml yaml;
    private Map<String, Object> root;

    /**
     * Writes the bundled defaults to config.yml when that file does not exist yet, then loads it.
     */
    public PluginConfig(Path dataDirectory, InputStream defaults) throws IOException {
        Files.createDirectories(dataDirectory);
        this.file = dataDirectory.resolve("config.yml");
        if (Files.notExists(file)) {
            Files.copy(defaults, file);
        }
        DumperOptions options = new DumperOptions();
        // Block style makes save write nested sections as indented lines, not inline braces.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        this.yaml = new Yaml(options);
        reload();
    }

    /**
     * A file that is not a YAML mapping throws, and the settings loaded before stay.
     */
    public void reload() throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<String, Object> loaded = yaml.load(reader);
            // An empty file loads as null and becomes an empty mapping, so every getter then gives
            // its fallback.
            root = loaded == null ? new LinkedHashMap<>() : loaded;
        }
    }

    public void save() throws IOException {
        // Only the parsed tree is written, so comments in the user's file are not kept.
        Files.writeString(file, yaml.dump(root));
    }

    /**
     * Sections missing on the path are created.
     */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            // A key on the way that holds a non-map value makes this cast throw
            // ClassCastException. On an empty root, chat.filter.enabled builds chat, then filter,
            // and then puts enabled.
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        section.put(keys[keys.length - 1], value);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        // Only text equal to true, ignoring case, gives true; any other present value gives false
        // rather than def.
        return value == null ? def : Boolean.parseBoolean(value.toString());
    }

    public int getInt(String path, int def) {
        // A quoted '3' is a String and gives def, while 3.9 is cut to 3.
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public List<String> getStringList(String path) {
        return toStringList(get(path));
    }

    public Map<String, String> getStringMap(String path) {
        Map<String, String> out = new LinkedHashMap<>();
        section(path).forEach((key, value) -> out.put(String.valueOf(key), Objects.toString(value, null)));
        return out;
    }

    public Map<String, List<String>> getStringListMap(String path) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        section(path).forEach((key, value) -> out.put(String.valueOf(key), toStringList(value)));
        return out;
    }

    /**
     * The zone named by chat.timezone, or the system's zone when that is blank or unknown.
     */
    public ZoneId resolveZoneId() {
        String zone = getString("chat.timezone", "");
        try {
            return zone.isBlank() ? ZoneId.systemDefault() : ZoneId.of(zone.trim());
        } catch (DateTimeException ex) {
            return ZoneId.systemDefault();
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            // Walking a.b.c.e where c holds x ends with null here, as x is not a map.
            if (!(node instanceof Map<?, ?> section)) {
                return null;
            }
            node = section.get(key);
        }
        return node;
    }

    private Map<?, ?> section(String path) {
        return get(path) instanceof Map<?, ?> section ? section : Map.of();
    }

    private static List<String> toStringList(Object value) {
        return value instanceof List<?> list ? list.stream().map(item -> Objects.toString(item, null)).toList() : List.of();
    }
}
