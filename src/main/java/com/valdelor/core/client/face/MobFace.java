package com.valdelor.core.client.face;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Where a mob's head sits inside its texture, in pixels. Entries are keyed by entity id.
 * Width and height are clamped to 1..256.
 *
 * @param texture an explicit texture to cut from; empty means the entity's own model texture
 * @param u       left edge of the face region, in pixels
 * @param v       top edge of the face region, in pixels
 * @param width   face region width, in pixels
 * @param height  face region height, in pixels
 * @param visible false to draw no face for this entity
 */
public record MobFace(Optional<ResourceLocation> texture, int u, int v, int width, int height,
		boolean visible) {

	public static final MobFace DEFAULT = new MobFace(Optional.empty(), 8, 8, 8, 8, true);

	public static final Codec<MobFace> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(ResourceLocation.CODEC.optionalFieldOf("texture").forGetter(MobFace::texture),
					Codec.INT.optionalFieldOf("u", 8).forGetter(MobFace::u),
					Codec.INT.optionalFieldOf("v", 8).forGetter(MobFace::v),
					Codec.INT.optionalFieldOf("width", 8).forGetter(MobFace::width),
					Codec.INT.optionalFieldOf("height", 8).forGetter(MobFace::height),
					Codec.BOOL.optionalFieldOf("visible", true).forGetter(MobFace::visible))
			.apply(instance, MobFace::new));

	public MobFace {
		width = Math.clamp(width, 1, 256);
		height = Math.clamp(height, 1, 256);
	}

	public static MobFace at(final int u, final int v, final int width, final int height) {
		return new MobFace(Optional.empty(), u, v, width, height, true);
	}
}
