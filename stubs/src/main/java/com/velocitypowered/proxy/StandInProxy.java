/* Stand-in for the Velocity proxy, the host that no registry here serves: it loads one plug-in as
 * Velocity does and runs console lines (join, chat, console, stop), one output line per event. */
package com.velocitypowered.proxy;

import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.player.PlayerChatEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.config.ProxyConfig;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import com.velocitypowered.api.proxy.server.ServerInfo;
import com.velocitypowered.api.scheduler.Scheduler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StandInProxy implements ProxyServer {
    private final EventManager eventManager = new EventManager();
    private final CommandManager commandManager = new CommandManager();
    private final Scheduler scheduler = new Scheduler();
    /**
     * Taken from the SHOW_MAX_PLAYERS environment variable, default 500, whereas Velocity reads
     * show-max-players from velocity.toml.
     */
    private final ProxyConfig configuration = new ProxyConfig(Integer.parseInt(System.getenv().getOrDefault("SHOW_MAX_PLAYERS", "500")));
    private final Map<String, RegisteredServer> servers = new HashMap<>();
    private final Map<String, ConnectedPlayer> players = new LinkedHashMap<>();
    private final Path pluginsDirectory;
    private final PrintStream out;
    private final CommandSource console = new CommandSource() {
        @Override
        public boolean hasPermission(final String permission) {
            return true;
        }

        @Override
        public void sendMessage(final Component message) {
            tell("console", message);
        }
    };

    public StandInProxy(final Path pluginsDirectory, final PrintStream out) {
        this.pluginsDirectory = pluginsDirectory;
        this.out = out;
    }

    /** Takes the plug-in's main class; reads console lines until "stop" or the end of input. */
    public static void main(final String[] args) throws ClassNotFoundException, IOException {
        StandInProxy proxy = new StandInProxy(Path.of("plugins"), System.out);
        proxy.load(Class.forName(args[0]));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line = input.readLine();
        while (line != null && proxy.handle(line)) {
            line = input.readLine();
        }
        proxy.shutdown();
    }

    /**
     * Creates the plug-in with Guice, given this proxy, a logger named by its id and its data
     * directory plugins/<id>; registers it as a listener and fires ProxyInitializeEvent.
     */
    public Object load(final Class<?> pluginClass) {
        String id = pluginClass.getAnnotation(Plugin.class).id();
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(pluginsDirectory.resolve(id));
        }).getInstance(pluginClass);
        eventManager.register(plugin, plugin);
        eventManager.fire(new ProxyInitializeEvent());
        return plugin;
    }

    public void shutdown() {
        eventManager.fire(new ProxyShutdownEvent());
    }

    /** Runs one console line; false on "stop". */
    public boolean handle(final String line) {
        String[] words = line.trim().split(" ", 3);
        ConnectedPlayer player = words.length > 1 ? players.get(words[1].toLowerCase(Locale.ROOT)) : null;
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].equals("join") && words.length > 2) {
            join(words[1], words[2].split(" +"));
        } else if (words[0].equals("chat") && player != null && words.length > 2) {
            player.chat(words[2]);
        } else if (words[0].equals("console") && words.length > 1) {
            commandManager.execute(console, line.trim().substring("console ".length()));
        } else {
            out.println("Usage: join <player> <server> [permission ...] | chat <player> <text> | console <command line> | stop");
        }
        return true;
    }

    private void join(final String username, final String[] serverAndPermissions) {
        RegisteredServer server = servers.computeIfAbsent(serverAndPermissions[0], name -> new RegisteredServer(new ServerInfo(name)));
        ConnectedPlayer player = new ConnectedPlayer(username, new ServerConnection(server),
                Arrays.asList(serverAndPermissions).subList(1, serverAndPermissions.length));
        ConnectedPlayer previous = players.put(username.toLowerCase(Locale.ROOT), player);
        if (previous != null) {
            previous.connection.getServer().getPlayersConnected().remove(previous);
        }
        server.getPlayersConnected().add(player);
    }

    private void tell(final String name, final Component message) {
        out.println("[to " + name + "] " + MiniMessage.miniMessage().serialize(message));
    }

    @Override
    public EventManager getEventManager() {
        return eventManager;
    }

    @Override
    public CommandManager getCommandManager() {
        return commandManager;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<Player> getAllPlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Optional<Player> getPlayer(final String username) {
        return Optional.ofNullable(players.get(username.toLowerCase(Locale.ROOT)));
    }

    @Override
    public int getPlayerCount() {
        return players.size();
    }

    @Override
    public ProxyConfig getConfiguration() {
        return configuration;
    }

    private final class ConnectedPlayer implements Player {
        private final String username;
        private final ServerConnection connection;
        private final List<String> permissions;

        ConnectedPlayer(final String username, final ServerConnection connection, final List<String> permissions) {
            this.username = username;
            this.connection = connection;
            this.permissions = permissions;
        }

        /** A command line after "/", else chat that PlayerChatEvent may change before it is passed on. */
        void chat(final String text) {
            if (text.startsWith("/")) {
                commandManager.execute(this, text.substring(1));
                return;
            }
            PlayerChatEvent event = new PlayerChatEvent(this, text);
            eventManager.fire(event);
            spoofChatInput(event.getResult().getMessage().orElse(text));
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public Optional<ServerConnection> getCurrentServer() {
            return Optional.of(connection);
        }

        @Override
        public void spoofChatInput(final String input) {
            // Prints the line, where Velocity would send it on to the player's backend server.
            out.println("[" + connection.getServerInfo().getName() + "] " + username + ": " + input);
        }

        @Override
        public boolean hasPermission(final String permission) {
            return permissions.contains(permission);
        }

        @Override
        public void sendMessage(final Component message) {
            // Prints the message as MiniMessage text, where Velocity sends it to the player's
            // client.
            tell(username, message);
        }
    }
}
