// Stand-in for Minecraft's ProfilerFiller (the host): nothing is profiled here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() { };
}
