// Stand-in for Minecraft's ParticleOptions (the host).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
