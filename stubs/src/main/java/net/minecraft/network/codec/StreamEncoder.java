// Stand-in for Minecraft's StreamEncoder (the host).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<B, V> {
    void encode(B buffer, V value);
}
