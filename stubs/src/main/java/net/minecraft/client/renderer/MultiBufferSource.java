// Stand-in for Minecraft's MultiBufferSource (the host): its BufferSource records the vertices and texts drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Host record: one vertex, its position already transformed by the pose matrix. */
    record Vertex(float x, float y, float z, int argb, float u, float v, int light) {
    }

    /** Host record: one text drawn through {@code Font.drawInBatch}, at its transformed position. */
    record Text(String text, float x, float y, float z, int argb, boolean seeThrough) {
    }

    /** The buffer source that batches by render type; here it records instead of drawing. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();
        private final List<Text> texts = new ArrayList<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new Recorder(vertices.computeIfAbsent(type, t -> new ArrayList<>()));
        }

        /** Draws every open batch; here the record simply stays until {@link #clear()}. */
        public void endBatch() {
        }

        /**
         * Does nothing here, so vertices stay recorded until clear(). In Minecraft it draws that
         * type's batch and empties it.
         */
        public void endBatch(RenderType type) {
        }

        /** Host: records a text; called by Font.drawInBatch. */
        public void recordText(String text, float x, float y, int argb, Matrix4f matrix, boolean seeThrough) {
            Vector3f at = matrix.transformPosition(x, y, 0.0F, new Vector3f());
            texts.add(new Text(text, at.x, at.y, at.z, argb, seeThrough));
        }

        /** Host: the vertices recorded for {@code type}, in order. */
        public List<Vertex> vertices(RenderType type) {
            return Collections.unmodifiableList(vertices.getOrDefault(type, List.of()));
        }

        /** Host: the vertices of every type with this name. */
        public List<Vertex> vertices(String typeName) {
            List<Vertex> out = new ArrayList<>();
            vertices.forEach((type, list) -> {
                if (type.name().equals(typeName)) {
                    out.addAll(list);
                }
            });
            return out;
        }

        /** Host: the number of whole quads (4 vertices each) recorded for {@code type}. */
        public int quadCount(RenderType type) {
            return vertices(type).size() / 4;
        }

        /** Host: every render type drawn into since the last clear, in first-use order. */
        public Set<RenderType> types() {
            return Collections.unmodifiableSet(vertices.keySet());
        }

        /** Host: the plain strings drawn through Font.drawInBatch, in order. */
        public List<String> texts() {
            return texts.stream().map(Text::text).toList();
        }

        /** Host: the texts with their positions and colours. */
        public List<Text> textRecords() {
            return Collections.unmodifiableList(texts);
        }

        /** Host: forgets everything recorded (before each world render). */
        public void clear() {
            vertices.clear();
            texts.clear();
        }

        /** Appends vertices to a list; the setters change the last one. */
        private static final class Recorder implements VertexConsumer {
            private final List<Vertex> out;

            Recorder(List<Vertex> out) {
                this.out = out;
            }

            @Override
            public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                Vector3f at = pose.transformPosition(x, y, z, new Vector3f());
                out.add(new Vertex(at.x, at.y, at.z, 0xFFFFFFFF, 0.0F, 0.0F, 0));
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                Vertex v = last();
                out.set(out.size() - 1, new Vertex(v.x(), v.y(), v.z(), argb, v.u(), v.v(), v.light()));
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return setColor((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                Vertex last = last();
                out.set(out.size() - 1, new Vertex(last.x(), last.y(), last.z(), last.argb(), u, v, last.light()));
                return this;
            }

            @Override
            public VertexConsumer setLight(int packedLight) {
                Vertex v = last();
                out.set(out.size() - 1, new Vertex(v.x(), v.y(), v.z(), v.argb(), v.u(), v.v(), packedLight));
                return this;
            }

            private Vertex last() {
                if (out.isEmpty()) {
                    throw new IllegalStateException("Vertex attribute set before addVertex");
                }
                return out.getLast();
            }
        }
    }
}
