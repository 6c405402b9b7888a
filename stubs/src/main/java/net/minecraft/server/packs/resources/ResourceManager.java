// Stand-in for Minecraft's ResourceManager (the host): opens files of the loaded packs.
package net.minecraft.server.packs.resources;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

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
        if (url == null && packType().equals("assets") && id.getPath().startsWith("textures/entity/")) {
            return placeholderEntityTexture(id);
        }
        if (url == null) {
            throw new FileNotFoundException(id.toString());
        }
        return url.openStream();
    }

    /** Host: an entity texture no pack has, as a placeholder: 64×64 in a colour from its id, a face at (8, 8). */
    private static InputStream placeholderEntityTexture(ResourceLocation id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        int rgb = 0xFF000000 | (id.hashCode() * 0x9E3779B1) >>> 8 & 0x7F7F7F | 0x404040;
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                boolean face = x >= 8 && x < 16 && y >= 8 && y < 16;
                boolean eye = y == 12 && (x == 9 || x == 10 || x == 13 || x == 14);
                image.setRGB(x, y, eye ? 0xFF1A1A1A : face ? rgb | 0x303030 : rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new ByteArrayInputStream(png.toByteArray());
    }
}
