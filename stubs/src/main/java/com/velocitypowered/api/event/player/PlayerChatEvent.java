/* Stand-in for the Velocity API, which is not served here. */
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;

import java.util.Optional;

public final class PlayerChatEvent {
    private final Player player;
    private final String message;
    private ChatResult result = new ChatResult(null);

    public PlayerChatEvent(final Player player, final String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public ChatResult getResult() {
        return result;
    }

    public void setResult(final ChatResult result) {
        this.result = result;
    }

    /**
     * Only a replacement text can be set here; Velocity's ChatResult can also deny the message.
     */
    public static final class ChatResult {
        private final String message;

        private ChatResult(final String message) {
            this.message = message;
        }

        /** The message passed on in place of the one the player typed. */
        public static ChatResult message(final String message) {
            return new ChatResult(message);
        }

        public Optional<String> getMessage() {
            return Optional.ofNullable(message);
        }
    }
}
