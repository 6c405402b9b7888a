package com.valdelor.core.client.face;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Cuts a mob's face out of its texture. Resource pack entries take precedence over the built-in
 * defaults; an unknown mob uses {@link MobFace#DEFAULT}. A texture whose size cannot be read
 * yields no sprite.
 */
public final class MobFaceCatalog {

	/** A rectangle read out of a texture, plus the texture it came from. */
	public record Sprite(ResourceLocation texture, int u, int v, int width, int height,
			int textureWidth, int textureHeight) {

		public float u0() {
			return (float) u / textureWidth;
		}

		public float v0() {
			return (float) v / textureHeight;
		}

		public float u1() {
			return (float) (u + width) / textureWidth;
		}

		public float v1() {
			return (float) (v + height) / textureHeight;
		}

		/** Height over width. */
		public float aspect() {
			return (float) height / width;
		}
	}

	private record Size(int width, int height) {
	}

	/** The built-in faces, keyed by entity id. */
	private static final Map<String, MobFace> DEFAULTS;

	static {
		final Map<String, MobFace> map = new HashMap<>();
		// Villager-like models share an 8x10 face region.
		final MobFace tall = MobFace.at(8, 8, 8, 10);
		for (final String id : new String[]{"villager", "zombie_villager", "wandering_trader",
				"witch", "pillager", "vindicator", "evoker", "illusioner", "iron_golem"}) {
			map.put("minecraft:" + id, tall);
		}
		map.put("minecraft:wolf", MobFace.at(4, 4, 6, 6));
		map.put("minecraft:cow", MobFace.at(6, 6, 8, 8));
		map.put("minecraft:mooshroom", MobFace.at(6, 6, 8, 8));
		map.put("minecraft:sheep", MobFace.at(8, 8, 6, 6));
		map.put("minecraft:chicken", MobFace.at(3, 3, 4, 6));
		map.put("minecraft:spider", MobFace.at(40, 12, 8, 8));
		map.put("minecraft:cave_spider", MobFace.at(40, 12, 8, 8));
		map.put("minecraft:fox", MobFace.at(7, 11, 8, 6));
		map.put("minecraft:cat", MobFace.at(5, 5, 5, 4));
		map.put("minecraft:ocelot", MobFace.at(5, 5, 5, 4));
		map.put("minecraft:ghast", MobFace.at(16, 16, 16, 16));
		// All horse variants share one face region.
		put(map, MobFace.at(7, 20, 6, 5),
				"horse", "donkey", "mule", "skeleton_horse", "zombie_horse");
		// Both llamas share one model.
		put(map, MobFace.at(9, 9, 4, 4), "llama", "trader_llama");
		map.put("minecraft:camel", MobFace.at(56, 6, 5, 5));
		map.put("minecraft:rabbit", MobFace.at(37, 5, 5, 4));
		map.put("minecraft:panda", MobFace.at(9, 15, 13, 10));
		map.put("minecraft:polar_bear", MobFace.at(7, 7, 7, 7));
		map.put("minecraft:goat", MobFace.at(44, 56, 5, 7));
		map.put("minecraft:parrot", MobFace.at(4, 4, 2, 3));
		map.put("minecraft:armadillo", MobFace.at(45, 17, 3, 5));
		map.put("minecraft:sniffer", MobFace.at(19, 26, 13, 18));
		// Hoglin and zoglin share one model.
		put(map, MobFace.at(80, 20, 14, 6),
				"hoglin", "zoglin");
		map.put("minecraft:frog", MobFace.at(9, 22, 7, 3));
		map.put("minecraft:axolotl", MobFace.at(5, 6, 8, 5));
		map.put("minecraft:dolphin", MobFace.at(6, 6, 8, 7));
		map.put("minecraft:turtle", MobFace.at(9, 6, 6, 5));
		map.put("minecraft:ravager", MobFace.at(16, 16, 16, 20));
		map.put("minecraft:bee", MobFace.at(16, 16, 16, 14));
		map.put("minecraft:strider", MobFace.at(16, 16, 16, 14));
		map.put("minecraft:warden", MobFace.at(10, 42, 16, 16));
		DEFAULTS = Map.copyOf(map);
	}

	private static void put(final Map<String, MobFace> map, final MobFace face, final String... ids) {
		for (final String id : ids) {
			map.put("minecraft:" + id, face);
		}
	}

	/** Resource pack layer, replaced on every reload. */
	private static volatile Map<String, MobFace> PACK = Map.of();
	/** Texture dimensions, cached until the next reload; a zero size marks an unreadable texture. */
	private static final Map<ResourceLocation, Size> SIZES = new ConcurrentHashMap<>();

	private MobFaceCatalog() {}

	public static void applyPack(final Map<String, MobFace> loaded) {
		PACK = Map.copyOf(loaded);
		// Textures may have changed with the reload, so cached sizes are dropped.
		SIZES.clear();
	}

	/** The face sprite for this entity, or null when it has none or its texture can't be read. */
	public static Sprite spriteFor(final LivingEntity entity) {
		final MobFace face = faceOf(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
		if (!face.visible()) {
			return null;
		}

		final ResourceLocation texture = face.texture().orElseGet(() -> textureOf(entity));
		if (texture == null) {
			return null;
		}
		final Size size = sizeOf(texture);
		if (size == null) {
			return null;
		}
		return new Sprite(texture, face.u(), face.v(), face.width(), face.height(), size.width(),
				size.height());
	}

	private static MobFace faceOf(final String entityId) {
		final MobFace pack = PACK.get(entityId);
		if (pack != null) {
			return pack;
		}
		return DEFAULTS.getOrDefault(entityId, MobFace.DEFAULT);
	}

	private static ResourceLocation textureOf(final LivingEntity entity) {
		final EntityRenderer<? super LivingEntity> renderer =
				Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(entity);
		return renderer == null ? null : renderer.getTextureLocation(entity);
	}

	/** The texture's pixel dimensions, read from the PNG header once and then cached. */
	private static Size sizeOf(final ResourceLocation texture) {
		final Size known = SIZES.get(texture);
		if (known != null) {
			return known.width() > 0 ? known : null;
		}

		final Size read = readSize(texture);
		SIZES.put(texture, read == null ? new Size(0, 0) : read);
		return read;
	}

	/**
	 * Width and height from the PNG header, big-endian at byte offsets 16 and 20.
	 */
	private static Size readSize(final ResourceLocation texture) {
		try (final InputStream stream = Minecraft.getInstance().getResourceManager().open(texture)) {
			final byte[] header = stream.readNBytes(24);
			if (header.length < 24) {
				return null;
			}
			final int width = intAt(header, 16);
			final int height = intAt(header, 20);
			return width > 0 && height > 0 ? new Size(width, height) : null;
		} catch (final IOException | RuntimeException ignored) {
			// An unreadable texture just means no face is drawn.
			return null;
		}
	}

	private static int intAt(final byte[] bytes, final int offset) {
		return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
				| ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
	}
}
