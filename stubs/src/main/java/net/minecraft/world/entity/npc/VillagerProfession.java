// Stand-in for Minecraft's VillagerProfession (the host): the vanilla professions, by name.
package net.minecraft.world.entity.npc;

import net.minecraft.core.registries.BuiltInRegistries;

/**
 * It holds only a name, with no job site, wanted items or work sound.
 */
public record VillagerProfession(String name) {
    public static final VillagerProfession NONE = register("none");

    static {
        for (String name : new String[] {"armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher",
                "leatherworker", "librarian", "mason", "nitwit", "shepherd", "toolsmith", "weaponsmith"}) {
            register(name);
        }
    }

    private static VillagerProfession register(String name) {
        return BuiltInRegistries.VILLAGER_PROFESSION.register("minecraft:" + name, new VillagerProfession(name));
    }
}
