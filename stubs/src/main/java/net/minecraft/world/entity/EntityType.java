// Stand-in for Minecraft's EntityType (the host): the vanilla entity types the jobs use, with their size,
// health and attack as plain data.
package net.minecraft.world.entity;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /** Makes an entity of a type in a level. */
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /**
     * The player has no factory, so create throws a NullPointerException here; vanilla's player
     * type returns null from create.
     */
    public static final EntityType<Player> PLAYER = register("player", null, "Player", 0.6F, 1.8F, 20, 1, false, false);
    /**
     * Zombie, skeleton, spider, pillager, iron golem and elder guardian all build a plain Monster;
     * vanilla gives each its own class, and its iron golem is not a monster.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, "Zombie", 0.6F, 1.95F, 20, 3, true, false);
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, "Skeleton", 0.6F, 1.99F, 20, 2, true, false);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, "Spider", 1.4F, 0.9F, 16, 2, false, false);
    public static final EntityType<Monster> PILLAGER = register("pillager", Monster::new, "Pillager", 0.6F, 1.95F, 24, 5, false, false);
    public static final EntityType<Monster> IRON_GOLEM = register("iron_golem", Monster::new, "Iron Golem", 1.4F, 2.7F, 100, 15, false, false);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, "Villager", 0.6F, 1.95F, 20, 0, false, false);
    public static final EntityType<WanderingTrader> WANDERING_TRADER = register("wandering_trader", WanderingTrader::new, "Wandering Trader", 0.6F, 1.95F, 20, 0, false, false);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, "Wolf", 0.6F, 0.85F, 8, 4, false, false);
    public static final EntityType<Animal> COW = register("cow", Animal::new, "Cow", 0.9F, 1.4F, 10, 0, false, false);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, "Wither", 0.9F, 3.5F, 300, 2, true, true);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, "Ender Dragon", 16F, 8F, 200, 10, false, true);
    public static final EntityType<Monster> ELDER_GUARDIAN = register("elder_guardian", Monster::new, "Elder Guardian", 2F, 2F, 80, 8, false, false);
    public static final EntityType<Warden> WARDEN = register("warden", Warden::new, "Warden", 0.9F, 2.9F, 500, 30, false, true);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, "Armor Stand", 0.5F, 1.975F, 20, 0, false, false);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, "Arrow", 0.5F, 0.5F, 0, 0, false, false);
    public static final EntityType<ThrownTrident> TRIDENT = register("trident", ThrownTrident::new, "Trident", 0.5F, 0.5F, 0, 0, false, false);
    public static final EntityType<ThrownPotion> POTION = register("potion", ThrownPotion::new, "Potion", 0.25F, 0.25F, 0, 0, false, false);
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud", AreaEffectCloud::new, "Area Effect Cloud", 6F, 0.5F, 0, 0, false, true);

    private final Factory<T> factory;
    private final String displayName;
    private final float width;
    private final float height;
    private final double maxHealth;
    private final double attackDamage;
    private final boolean undead;
    private final boolean fireImmune;

    private EntityType(Factory<T> factory, String displayName, float width, float height, double maxHealth,
                       double attackDamage, boolean undead, boolean fireImmune) {
        this.factory = factory;
        this.displayName = displayName;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.undead = undead;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String id, Factory<T> factory, String name, float width, float height,
                                                             double maxHealth, double attackDamage, boolean undead, boolean fireImmune) {
        return BuiltInRegistries.ENTITY_TYPE.register("minecraft:" + id,
                new EntityType<>(factory, name, width, height, maxHealth, attackDamage, undead, fireImmune));
    }

    public T create(Level level) {
        return factory.create(this, level);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public String getDisplayName() {
        return displayName;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * A fixed flag here; vanilla decides undead by the undead entity-type tag.
     */
    public boolean isUndead() {
        return undead;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    /** Base values that differ from the attributes' defaults. */
    public Map<Holder<Attribute>, Double> defaultAttributes() {
        return Map.of(Attributes.MAX_HEALTH, maxHealth, Attributes.ATTACK_DAMAGE, attackDamage);
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
