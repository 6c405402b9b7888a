// Stand-in for Mojang's VertexConsumer (the host): receives vertices; the host's buffer source records them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** Starts a vertex at {@code (x, y, z)} transformed by {@code pose}. */
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setLight(int packedLight);
}
