// Stand-in for Minecraft's ServerGamePacketListenerImpl (the host): a player's connection; it hands what the
// server sends to the client attached to it, if any, and keeps the chat it carried.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import host.ClientConnection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl {
    /** The client on the other end, or null for a player with no client in this process. */
    public ClientConnection client;
    /** Every chat and action-bar text sent, in order; action-bar ones are prefixed "[action bar] ". */
    public final List<String> messages = new ArrayList<>();
    /** Every payload sent to the player (after the trip through bytes). */
    public final List<CustomPacketPayload> payloads = new ArrayList<>();

    public void send(Packet<?> packet) {
        if (client != null) {
            client.onPacket(packet);
        }
    }

    public void sendMessage(Component message, boolean actionBar) {
        messages.add((actionBar ? "[action bar] " : "") + message.getString());
        if (client != null) {
            client.onSystemMessage(message, actionBar);
        }
    }

    public void sendPayload(CustomPacketPayload payload) {
        payloads.add(payload);
        if (client != null) {
            client.onPayload(payload);
        }
    }
}
