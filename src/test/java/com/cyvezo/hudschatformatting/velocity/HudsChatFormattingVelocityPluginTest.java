package com.cyvezo.hudschatformatting.velocity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.proxy.StandInProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each feature of the plug-in, run as the stand-in proxy loads it. */
class HudsChatFormattingVelocityPluginTest {
    @TempDir
    Path plugins;
    /**
     * Collects every line the proxy prints.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInProxy proxy;
    private Object plugin;

    @BeforeEach
    void start() {
        proxy = new StandInProxy(plugins, new PrintStream(output, true, UTF_8));
        plugin = proxy.load(HudsChatFormattingVelocityPlugin.class);
        // Only admin gets the admin and speak permissions; alice and bob get none. These three
        // players sit on the servers every test expects.
        run("join alice lobby", "join bob survival", "join admin lobby hudschatformatting.admin hudschatformatting.speak");
    }

    private List<String> run(final String... lines) {
        // Cleared first, so the returned lines are only those printed by these input lines, not by
        // setup or earlier calls.
        output.reset();
        for (String line : lines) {
            proxy.handle(line);
        }
        return output.toString(UTF_8).lines().toList();
    }

    private Path config() {
        return plugins.resolve("hudschatformatting/config.yml");
    }

    private List<String> edit(final String from, final String to) throws IOException {
        // The edit only changes anything when config.yml holds the exact from text, so these
        // strings must match the bundled defaults.
        Files.writeString(config(), Files.readString(config()).replace(from, to));
        return run("console hcf reload");
    }

    @Test
    void startLoadsConfigAndShutdownCancelsHeartbeat() {
        assertTrue(Files.exists(config()));
        // Loading leaves exactly one task scheduled for the plug-in, and shutdown removes it.
        assertEquals(1, proxy.getScheduler().tasksByPlugin(plugin).size());
        proxy.shutdown();
        assertEquals(List.of(), proxy.getScheduler().tasksByPlugin(plugin));
    }

    @Test
    void chatGoesToOwnServerAsChatAndToOtherServersFormatted() {
        // The sender's server lobby gets the plain chat line, and only bob on another server gets
        // the formatted copy; admin on lobby gets none.
        assertEquals(List.of("[to bob] <gray>[lobby]</gray> <white>alice</white>: hi", "[lobby] alice: hi"), run("chat alice hi"));
    }

    @Test
    void chatStaysWithinServerWithoutGlobalChat() throws IOException {
        edit("global-chat: true", "global-chat: false");
        // Without global chat, the formatted line goes to each lobby player, sender included, and
        // bob gets nothing.
        assertEquals(List.of("[to alice] <gray>[lobby]</gray> <white>alice</white>: hi", "[to admin] <gray>[lobby]</gray> <white>alice</white>: hi",
                "[lobby] alice: hi"), run("chat alice hi"));
    }

    @Test
    void blockedMessageGetsNoticeAndBypassPermissionSkipsFilter() throws IOException {
        edit("blocked-keywords: []", "blocked-keywords: [darn]");
        // The sender gets a notice, nobody gets the formatted copy, and the lobby chat line keeps
        // none of the words.
        assertEquals(List.of("[to alice] <red>Your message was blocked.", "[lobby] alice:  "), run("chat alice darn it"));
        // carol joins with the bypass permission, so her identical message passes.
        run("join carol lobby hudschatformatting.chat.filter.bypass");
        assertEquals(List.of("[to bob] <gray>[lobby]</gray> <white>carol</white>: darn it", "[lobby] carol: darn it"), run("chat carol darn it"));
    }

    @Test
    void reloadAppliesEditsAndKeepsLastGoodSettingsOnBrokenFile() throws IOException {
        assertEquals(List.of("[to console] <green>Reloaded config.yml"), edit("replacements: {}", "replacements: {hello: hi}"));
        assertEquals("[lobby] alice: hi there", run("chat alice hello there").get(1));
        // An unclosed list appended at the end makes the file unparsable.
        Files.writeString(config(), "chat: [broken", StandardOpenOption.APPEND);
        assertEquals(List.of("[to console] <red>Failed to reload config.yml"), run("console hcf reload"));
        // The hello-to-hi replacement still applies, so the earlier settings were kept.
        assertEquals("[lobby] alice: hi there", run("chat alice hello there").get(1));
    }

    @Test
    void filterToggleWritesTheFile() throws IOException {
        assertEquals(List.of("[to admin] <green>chat.filter.enabled = false"), run("chat admin /hcf filter toggle false"));
        String saved = Files.readString(config());
        // Saving writes nested block sections, and global-chat still being present shows the rest
        // of the tree was written back too.
        assertTrue(saved.contains("  filter:\n    enabled: false\n"), saved);
        assertTrue(saved.contains("global-chat: true"), saved);
    }

    @Test
    void messagesEchoesToSender() {
        // Tags in the argument are parsed, so the echo is the component serialized again rather
        // than the raw text.
        assertEquals(List.of("[to admin] <green>hi there"), run("chat admin /hcf messages <green>hi there</green>"));
    }

    @Test
    void helpUnderBothNamesAndRefusedWithoutPermission() {
        // The backslash escapes a literal < in the serialized MiniMessage text.
        List<String> help = List.of("[to admin] <yellow>/hudschatformatting reload", "[to admin] <yellow>/hudschatformatting filter toggle \\<true|false>");
        assertEquals(help, run("chat admin /hcf"));
        assertEquals(help, run("chat admin /hudschatformatting"));
        // alice was given no permissions, so the command refuses her.
        assertEquals(List.of("[to alice] <red>You do not have permission to run this command."), run("chat alice /hcf reload"));
    }

    @Test
    void speakMakesTargetsSay() {
        assertEquals(List.of("[survival] bob: hey you", "[to admin] <green>Executed as 1 player(s)."), run("chat admin /speak bob hey you"));
        // @a covers all three joined players in the order they joined.
        assertEquals(List.of("[lobby] alice: hey", "[survival] bob: hey", "[lobby] admin: hey", "[to admin] <green>Executed as 3 player(s)."),
                run("chat admin /speak @a hey"));
        assertEquals(List.of("[lobby] admin: me", "[to admin] <green>Executed as 1 player(s)."), run("chat admin /speak @s me"));
        // @r picks one player, giving one chat line plus the count.
        assertEquals(2, run("chat admin /speak @r one").size());
        // The console is not a player, so @s matches nobody.
        assertEquals(List.of("[to console] <red>No matching players."), run("console speak @s hey"));
        assertEquals(List.of("[to admin] <red>No matching players."), run("chat admin /speak nobody hey"));
        assertEquals(List.of("[to alice] <red>You do not have permission to run this command."), run("chat alice /speak bob hey"));
    }
}
