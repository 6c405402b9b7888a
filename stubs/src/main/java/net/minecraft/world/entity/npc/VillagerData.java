// Stand-in for Minecraft's VillagerData (the host).
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerProfession profession, int level) {
    public VillagerProfession getProfession() {
        return profession;
    }

    public int getLevel() {
        return level;
    }
}
