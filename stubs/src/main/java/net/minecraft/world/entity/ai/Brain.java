// Stand-in for Minecraft's Brain (the host): a mob's memories, without the AI that fills them.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
