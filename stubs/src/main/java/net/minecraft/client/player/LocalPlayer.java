// Stand-in for Minecraft's LocalPlayer (the host): the client's player, mirroring the server player it
// stands for (position, looks, health, attributes, effects, items).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer mirror;

    public LocalPlayer(ClientLevel level, ServerPlayer mirror) {
        super(level, mirror.getGameProfile());
        this.mirror = mirror;
        level.setPlayer(this);
    }

    /** The server player this client player stands for. */
    public ServerPlayer serverPlayer() {
        return mirror.server.getPlayerList().getPlayerByName(mirror.getGameProfile().getName());
    }

    /**
     * Each getter looks up the server player by name on every call, falling back to the mirror, so
     * values are live; Minecraft's LocalPlayer instead keeps its own copies that the server
     * updates through packets.
     */
    private ServerPlayer live() {
        ServerPlayer current = serverPlayer();
        return current != null ? current : mirror;
    }

    @Override
    public int getId() {
        return live().getId();
    }

    @Override
    public UUID getUUID() {
        return live().getUUID();
    }

    @Override
    public double getX() {
        return live().getX();
    }

    @Override
    public double getY() {
        return live().getY();
    }

    @Override
    public double getZ() {
        return live().getZ();
    }

    @Override
    public float getYRot() {
        return live().getYRot();
    }

    @Override
    public float getXRot() {
        return live().getXRot();
    }

    @Override
    public float getHealth() {
        return live().getHealth();
    }

    @Override
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return mirror == null ? super.getAttribute(attribute) : live().getAttribute(attribute);
    }

    @Override
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return live().getEffect(effect);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return live().getItemBySlot(slot);
    }

    @Override
    public Inventory getInventory() {
        return live().getInventory();
    }

    @Override
    public boolean isShiftKeyDown() {
        return live().isShiftKeyDown();
    }
}
