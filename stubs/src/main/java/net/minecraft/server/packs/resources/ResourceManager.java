// Stand-in for Minecraft's ResourceManager (the host): opens files of the loaded packs.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import host.Packs;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** The client's (assets/) manager. */
    ResourceManager ASSETS = () -> "assets";
    /** The server's (data/) manager. */
    ResourceManager DATA = () -> "data";

    String packType();

    default InputStream open(ResourceLocation id) throws IOException {
        URL url = Packs.find(packType(), id);
        if (url == null) {
            throw new FileNotFoundException(id.toString());
        }
        return url.openStream();
    }
}
