package com.valdelor.core.armor;

/**
 * A wearer's worn-armor picture: the heaviest weight class among their armor (defining what their
 * Dexterity still gives) and the flat Armor Class their pieces add on top of the base.
 *
 * @param weight     The heaviest weight class among the worn armor; drives the DEX bonus.
 * @param armorBonus Sum of the armor pieces' armor classes plus the protection enchantment bonus.
 * @param shieldBonus The shield's flat bonus, 0 when none is held.
 * @param pieces     How many armor pieces are worn, shields excluded.
 * @param strength   The most Strength any worn piece demands; 0 when nothing is worn.
 */
public record ArmorRating(ArmorWeight weight, int armorBonus, int shieldBonus, int pieces, int strength) {

    public static final ArmorRating UNARMORED = new ArmorRating(ArmorWeight.LIGHT, 0, 0, 0, 0);

    /** Total Armor Class against a wearer with the given base and Dexterity modifier. */
    public int armorClass(int base, int dexterityModifier) {
        return base + armorBonus + shieldBonus + weight.dexBonus(dexterityModifier);
    }

    public boolean armored() {
        return pieces > 0;
    }

    public boolean hasShield() {
        return shieldBonus > 0;
    }

    /** Is this much Strength enough proficiency for the worn armor? */
    public boolean proficient(int strengthScore) {
        return strengthScore >= strength;
    }

    public ArmorRating withShield(int bonus) {
        return new ArmorRating(weight, armorBonus, bonus, pieces, strength);
    }
}
