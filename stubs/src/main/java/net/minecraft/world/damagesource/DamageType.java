// Stand-in for Minecraft's DamageType (the host).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
