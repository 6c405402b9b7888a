// Stand-in for Minecraft's ServerPlayer (the host): a player on the server, with its connection.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel, message -> sendSystemMessage(message));
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        connection.sendMessage(message, actionBar);
    }

    public void sendSystemMessage(Component message) {
        connection.sendMessage(message, false);
    }

    /** Opens a merchant's trading menu and sends its offers. */
    public void openMerchant(AbstractVillager merchant) {
        closeContainer();
        // Container ids count up without limit here; Minecraft's ServerPlayer cycles them from 1
        // to 100.
        MerchantMenu menu = new MerchantMenu(++containerCounter, merchant);
        containerMenu = menu;
        if (connection.client != null) {
            connection.client.onOpenMerchant(menu.containerId);
        }
        NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this, menu));
        connection.send(new ClientboundMerchantOffersPacket(menu.containerId, menu.getOffers(), menu.getTraderLevel(),
                menu.getTraderXp(), menu.showProgressBar(), menu.canRestock()));
    }

    /** Closes the open container (if any besides the inventory). */
    public void closeContainer() {
        // No close packet goes to the client here, and nothing happens when only the inventory is
        // open; Minecraft's closeContainer always sends the client a close packet.
        if (containerMenu != inventoryMenu) {
            NeoForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, containerMenu));
            containerMenu.removed();
            containerMenu = inventoryMenu;
        }
    }
}
