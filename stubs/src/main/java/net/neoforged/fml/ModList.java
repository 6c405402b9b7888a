// Stand-in for FML's ModList (the host): the mods the loader has loaded.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public ModContainer getModContainerById(String modId) {
        return mods.get(modId);
    }

    public Collection<ModContainer> all() {
        return mods.values();
    }

    /**
     * Mods appear here only through this method, while FML's loader fills its list itself.
     */
    public ModContainer add(String modId) {
        return mods.computeIfAbsent(modId, ModContainer::new);
    }

    public void clear() {
        mods.clear();
    }
}
