// Part of the stand-in host: what the server sends to a player's client.
package host;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public interface ClientConnection {
    void onSystemMessage(Component message, boolean actionBar);

    void onPacket(Packet<?> packet);

    /** A payload, already through its stream codec, to hand to its client handler. */
    void onPayload(CustomPacketPayload payload);

    /** The server opened a container screen (a merchant's) for the player. */
    void onOpenMerchant(int containerId);
}
