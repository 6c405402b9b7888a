// Stand-in for Minecraft's Villager (the host): a profession, trading XP and a trade list.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private int villagerXp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    /**
     * This keeps the trades when the profession changes; Minecraft's villager drops them so that
     * new ones are made.
     */
    public void setVillagerData(VillagerData data) {
        villagerData = data;
    }

    @Override
    public int getVillagerXp() {
        return villagerXp;
    }

    public void setVillagerXp(int xp) {
        villagerXp = xp;
    }

    @Override
    public int getMerchantLevel() {
        return villagerData.getLevel();
    }
}
