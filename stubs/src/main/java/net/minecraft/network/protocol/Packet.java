// Stand-in for Minecraft's Packet (the host): a vanilla packet sent to a client.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
