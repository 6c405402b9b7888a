// Stand-in for NeoForge's NetworkRegistry (the host): the registered payloads; sends a payload through its
// stream codec (to bytes and back) to its handler.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    /** One registered payload. */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
    }

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        // A repeated id silently replaces the earlier entry here; NeoForge rejects duplicate
        // payload registrations.
        ENTRIES.put(type.id(), new Entry<>(type, codec, handler, toClient));
    }

    public static Map<ResourceLocation, Entry<?>> entries() {
        return ENTRIES;
    }

    public static void clear() {
        ENTRIES.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Entry<T> entry(T payload, boolean toClient) {
        Entry<T> entry = (Entry<T>) ENTRIES.get(payload.type().id());
        if (entry == null || entry.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent "
                    + (toClient ? "to the client" : "to the server"));
        }
        return entry;
    }

    /** The payload as the other side receives it: encoded to bytes, then decoded. */
    public static <T extends CustomPacketPayload> T travel(T payload, boolean toClient) {
        Entry<T> entry = entry(payload, toClient);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        entry.codec().encode(buf, payload);
        T received = entry.codec().decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        }
        return received;
    }

    /** Hands a received payload to its handler, with {@code player} as the receiving side's player. */
    public static <T extends CustomPacketPayload> void handle(T payload, Player player) {
        Entry<T> entry = (Entry<T>) ENTRIES.get(payload.type().id());
        entry.handler().handle(payload, () -> player);
    }
}
