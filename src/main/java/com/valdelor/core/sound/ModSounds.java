/*
 * Registers the mod's sound events under the dnd_stats_core namespace. DICE_ROLL resolves to a
 * usable SoundEvent only after SOUNDS has been registered on the mod event bus.
 */
package com.valdelor.core.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {

    /**
     * All sound holders in this class come from this one register, so it alone needs hooking into
     * the event bus.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "dnd_stats_core");

    /** Rolling-dice sound. */
    public static final DeferredHolder<SoundEvent, SoundEvent> DICE_ROLL =
            SOUNDS.register("dice_roll", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("dnd_stats_core", "dice_roll")));

    /**
     * No instances; the class only holds static registrations.
     */
    private ModSounds() {
    }
}
