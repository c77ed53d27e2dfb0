/*
 * Wires the Velocity plugin together when the proxy starts. It loads the configuration from the
 * data directory, seeded by the bundled config.yml, and builds the chat format service from it. It
 * then registers the chat listener, the two commands and a repeating task, which all share that
 * one config and service. If loading throws an IOException nothing after it is registered, so the
 * listener and commands stay absent. On proxy shutdown the repeating task is cancelled if it was
 * ever created.
 */
package com.cyvezo.hudschatformatting.velocity;

import com.cyvezo.hudschatformatting.common.ChatFormatService;
import com.cyvezo.hudschatformatting.common.PluginConfig;
import com.google.inject.Inject;
import com.velocitypowered.api.command.BrigadierCommand;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.scheduler.ScheduledTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

@Plugin(id = "hudschatformatting", name = "HudsChatFormatting", version = "1.0.0-velocity")
public final class HudsChatFormattingVelocityPlugin {
    private final ProxyServer proxy;
    private final Logger logger;
    private final Path dataDirectory;

    /**
     * Assigned only in onProxyInitialize, so these stay null before that event and after a failed
     * load.
     */
    private PluginConfig config;
    private ChatFormatService chatFormatService;
    private ScheduledTask heartbeatTask;

    @Inject
    public HudsChatFormattingVelocityPlugin(final ProxyServer proxy, final Logger logger, @DataDirectory final Path dataDirectory) {
        this.proxy = proxy;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onProxyInitialize(final ProxyInitializeEvent event) {
        // Try-with-resources closes the bundled stream once the config has read it; a jar without
        // the file yields null, and requireNonNull turns that into a NullPointerException, which
        // the IOException handler below does not catch.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            config = new PluginConfig(dataDirectory, Objects.requireNonNull(in, "Missing config.yml"));
            chatFormatService = new ChatFormatService(config);

            // The listener is registered with this plugin instance as its owner, before the
            // commands.
            proxy.getEventManager().register(this, new VelocityChatListener(proxy, chatFormatService));
            registerCommands();
            scheduleHeartbeat();

            logger.info("HudsChatFormatting Velocity enabled.");
        } catch (IOException ex) {
            logger.error("Failed to initialize config.", ex);
        }
    }

    @Subscribe
    public void onProxyShutdown(final ProxyShutdownEvent event) {
        // The task is null when initialization failed before scheduleHeartbeat ran.
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
    }

    private void registerCommands() {
        CommandManager manager = proxy.getCommandManager();

        CommandMeta adminCommand = manager.metaBuilder("hudschatformatting")
            .aliases("hcf")
            .build();
        // The admin command also answers to "hcf" and gets the same config instance the service
        // uses, so its reload and toggle change the settings the listener sees.
        manager.register(adminCommand, new BrigadierCommand(new AdminCommand(proxy, logger, config, chatFormatService).build()));

        CommandMeta speakCommand = manager.metaBuilder("speak").build();
        manager.register(speakCommand, new BrigadierCommand(new SpeakCommand(proxy).build()));
    }

    private void scheduleHeartbeat() {
        // The returned handle is kept in a field so onProxyShutdown can cancel the five-minute
        // repeat.
        heartbeatTask = proxy.getScheduler().buildTask(this, () -> {
        }).repeat(5L, TimeUnit.MINUTES).schedule();
    }
}
