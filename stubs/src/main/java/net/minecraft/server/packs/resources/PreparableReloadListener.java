// Stand-in for Minecraft's PreparableReloadListener (the host): reloaded from a resource manager.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
