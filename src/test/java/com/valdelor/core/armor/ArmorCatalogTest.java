package com.valdelor.core.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdelor.core.GameTest;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.client.ClientArmorCache;

import org.junit.jupiter.api.Test;

/** AC = base 10 + the worn pieces' table AC + Protection + shield + the DEX the heaviest piece lets through. */
class ArmorCatalogTest extends GameTest {
    @Test
    void armorClassCapsDexterityByTheHeaviestPiece() {
        run("/valdelor set dex 18"); // +4
        // No armor: 10 + 4 = 14, counted as light.
        assertAc(14, ArmorWeight.LIGHT);
        run("equip legs minecraft:leather_leggings"); // light +1, all of DEX
        assertAc(15, ArmorWeight.LIGHT);
        run("equip chest minecraft:chainmail_chestplate"); // medium +2, DEX capped at +2
        // 10 + 1 + 2 + 2 (capped DEX) = 15.
        assertAc(15, ArmorWeight.MEDIUM);
        run("equip head minecraft:netherite_helmet"); // heavy +2 from the table (its 3 armor points would give 1), no DEX
        // 10 + 1 + 2 + 2 = 15, with no DEX under heavy armor.
        assertAc(15, ArmorWeight.HEAVY);
        run("equip offhand minecraft:shield");
        // The shield adds 2.
        assertAc(17, ArmorWeight.HEAVY);
        run("equip feet minecraft:golden_boots protection=4"); // +0, and 4 Protection levels give +1
        // 17 + 0 for the boots + 1 for Protection = 18.
        assertAc(18, ArmorWeight.HEAVY);
        run("equip legs minecraft:leather_leggings protection=4");
        run("equip chest minecraft:chainmail_chestplate protection=4");
        run("equip head minecraft:netherite_helmet protection=4"); // 16 levels: +4, the cap
        // 10 + 5 from the table + 2 + 4 = 21.
        assertAc(21, ArmorWeight.HEAVY);
        run("equip mainhand minecraft:golden_boots protection=4"); // not worn: counts nothing
        assertAc(21, ArmorWeight.HEAVY);
    }

    /**
     * Checks the server figure and the client's synced copy, so a missed sync fails here.
     */
    private void assertAc(int ac, ArmorWeight weight) {
        assertEquals(ac, ValdeLor.armorClass(player));
        assertEquals(ac, ClientArmorCache.get().armorClass());
        assertEquals(weight, ClientArmorCache.get().weight());
    }
}
