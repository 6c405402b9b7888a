// Stand-in for Minecraft's SoundEvents (the host): the vanilla sounds this mod names, as plain ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent EVOKER_CAST_SPELL = of("entity.evoker.cast_spell");
    public static final SoundEvent ITEM_PICKUP = of("entity.item.pickup");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = of("entity.player.attack.sweep");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent VILLAGER_TRADE = of("entity.villager.trade");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        // Only creates the event; vanilla also registers each sound event in the sound-event
        // registry.
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }
}
