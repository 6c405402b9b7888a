// Stand-in for Minecraft's RegistryFriendlyByteBuf (the host): the buffer game payloads travel in.
package net.minecraft.network;

/**
 * This stub carries no registry access, unlike Minecraft's, which holds the registries payloads
 * are read against.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
