// Stand-in for NeoForge's AttachmentHolder (the host): the data attached to an entity, saved through each
// type's codec.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    public <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    /** Every saved attachment, encoded through its codec, keyed by its registry id. */
    public JsonObject saveAttachments() {
        // Saves as a JSON object through JsonOps; NeoForge's holder writes its attachments into an
        // NBT CompoundTag instead.
        JsonObject saved = new JsonObject();
        attachments.forEach((type, value) -> save(saved, type, value));
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static <T> void save(JsonObject saved, AttachmentType<T> type, Object value) {
        if (type.codec() != null) {
            JsonElement json = type.codec().encodeStart(JsonOps.INSTANCE, (T) value).getOrThrow();
            saved.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), json);
        }
    }

    /** Reads back what {@link #saveAttachments()} wrote. */
    public void loadAttachments(JsonObject saved) {
        saved.entrySet().forEach(e -> load(NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(e.getKey())), e.getValue()));
    }

    private <T> void load(AttachmentType<T> type, JsonElement json) {
        if (type != null && type.codec() != null) {
            type.codec().parse(JsonOps.INSTANCE, json).result().ifPresent(value -> attachments.put(type, value));
        }
    }

    /** Copies the attachments marked copy-on-death (or all of them) to {@code to}. */
    public void copyAttachmentsTo(AttachmentHolder to, boolean death) {
        attachments.forEach((type, value) -> {
            if (!death || type.copyOnDeath()) {
                // The same value object is shared with the new holder; NeoForge passes each value
                // through its type's copy handler instead.
                to.attachments.put(type, value);
            }
        });
    }
}
