// Stand-in for Minecraft's MerchantScreen (the host): a plain 276×166 trading panel listing the merchant's offers.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

/**
 * This extends a plain Screen rather than Minecraft's container screen, so it has no slots to
 * click or drag items between and only draws the offers and the inventory.
 */
public class MerchantScreen extends Screen {
    private static final int PANEL_W = 276;
    private static final int PANEL_H = 166;
    private static final int ROW_H = 20;
    private final MerchantMenu menu;
    private final Inventory inventory;

    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.inventory = inventory;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Closing the screen closes the trade on the server, as the game's container screens do. */
    @Override
    public void removed() {
        ServerPlayer trader = minecraft == null || minecraft.player == null ? null : minecraft.player.serverPlayer();
        if (trader != null && trader.containerMenu == menu) {
            trader.closeContainer();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int left = (width - PANEL_W) / 2;
        int top = (height - PANEL_H) / 2;
        graphics.fill(left, top, left + PANEL_W, top + PANEL_H, 0xFFC6C6C6);
        graphics.renderOutline(left, top, PANEL_W, PANEL_H, 0xFF373737);
        graphics.drawString(font, title, left + 8, top + 6, 0xFF404040, false);
        int y = top + 20;
        int shown = 0;
        for (MerchantOffer offer : menu.getOffers()) {
            // This shows at most (166 - 28) / 20 = 6 offers and does not scroll, while Minecraft's
            // MerchantScreen lists seven trade buttons with a scroll bar; rows here cannot be
            // clicked to pick a trade.
            if (shown++ == (PANEL_H - 28) / ROW_H) {
                break;
            }
            graphics.fill(left + 6, y, left + 112, y + ROW_H - 2, offer.isOutOfStock() ? 0xFFA08080 : 0xFF8B8B8B);
            drawItem(graphics, offer.getCostA(), left + 8, y + 1);
            drawItem(graphics, offer.getCostB(), left + 34, y + 1);
            graphics.drawString(font, "->", left + 60, y + 5, 0xFF404040, false);
            drawItem(graphics, offer.getResult(), left + 80, y + 1);
            y += ROW_H;
        }
        graphics.drawString(font, "Inventory", left + 120, top + 6, 0xFF404040, false);
        for (int slot = 0; slot < Math.min(36, inventory.getContainerSize()); slot++) {
            int sx = left + 120 + slot % 9 * 17;
            int sy = top + 20 + slot / 9 * 18 + (slot < 9 ? 78 : -18);
            graphics.fill(sx, sy, sx + 16, sy + 16, 0xFF8B8B8B);
            drawItem(graphics, inventory.getItem(slot), sx, sy);
        }
    }

    private void drawItem(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.renderItem(stack, x, y);
        graphics.renderItemDecorations(font, stack, x, y);
    }
}
