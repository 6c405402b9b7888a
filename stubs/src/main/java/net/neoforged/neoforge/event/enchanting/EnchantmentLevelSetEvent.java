// Stand-in for NeoForge's EnchantmentLevelSetEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event.enchanting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class EnchantmentLevelSetEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    /**
     * Row and power are stored with no getters, unlike NeoForge's getEnchantRow() and getPower().
     */
    private final int row;
    private final int power;
    private final ItemStack item;
    /**
     * NeoForge also keeps the starting level for getOriginalLevel(); here setting it loses that
     * value.
     */
    private int enchantLevel;

    public EnchantmentLevelSetEvent(Level level, BlockPos pos, int row, int power, ItemStack item, int enchantLevel) {
        this.level = level;
        this.pos = pos;
        this.row = row;
        this.power = power;
        this.item = item;
        this.enchantLevel = enchantLevel;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getEnchantLevel() {
        return enchantLevel;
    }

    public void setEnchantLevel(int enchantLevel) {
        this.enchantLevel = enchantLevel;
    }
}
