/*
 * Draws a side panel beside an open merchant screen while a synced Charisma deal is present, and
 * turns a left click on that panel into a buy request. Both handlers read the same deal from
 * ClientCharismaDeal and place the panel with the same panelLeft, panelTop and inside helpers, so
 * the drawn panel and the clickable area match. Affordability is worked out from the local
 * inventory only to pick the footer text and colour. Drawing runs in the screen's post-render
 * event, after the merchant screen itself has drawn.
 */
package com.valdelor.core.client;

import com.valdelor.core.network.BuyCharismaDealPayload;
import com.valdelor.core.network.SyncCharismaDealPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Draws the Charisma deal as a panel to the left of the merchant screen; a left click on
 *  the panel asks the server to buy it. */
@EventBusSubscriber(modid = "dnd_stats_core", value = Dist.CLIENT)
public final class CharismaDealOverlay {

    /** MerchantScreen's fixed panel size. */
    private static final int MERCHANT_WIDTH = 276;
    /**
     * Used only to centre the panel vertically on the merchant screen.
     */
    private static final int MERCHANT_HEIGHT = 166;

    private static final int PANEL_W = 108;
    /**
     * The panel has the merchant's height, and inside() uses these sizes as the click area.
     */
    private static final int PANEL_H = 166;
    /**
     * Pixels between the panel's right edge and the merchant screen's left edge.
     */
    private static final int GAP = 6;

    /**
     * Colours are ARGB, so an F2 alpha leaves the background slightly see-through.
     */
    private static final int PANEL_BG = 0xF2121419;
    private static final int PANEL_EDGE = 0xFF4A443A;
    private static final int HEADER_BG = 0xFF191C23;
    private static final int SLOT_BG = 0xFF1B1E25;
    private static final int SLOT_EDGE = 0xFF2F333D;
    private static final int ACCENT = 0xFFD4A62C;
    private static final int TEXT = 0xFFEDE7DC;
    private static final int DIM = 0xFF8A847B;
    private static final int WARN = 0xFFE8813A;

    private static final ResourceLocation DICE = ResourceLocation.fromNamespaceAndPath(
            "dnd_stats_core", "textures/gui/dice.png");

    private CharismaDealOverlay() {
    }

    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof MerchantScreen screen)) {
            return;
        }
        SyncCharismaDealPayload deal = ClientCharismaDeal.get();
        if (!deal.present()) {
            return;
        }
        Font font = Minecraft.getInstance().font;
        int left = panelLeft(screen);
        int top = panelTop(screen);
        GuiGraphics graphics = event.getGuiGraphics();
        // Uses the same test as onClick, so the hover highlight shows exactly where a click would
        // land.
        boolean hover = inside(event.getMouseX(), event.getMouseY(), left, top);
        boolean sold = deal.soldOut();
        boolean canAfford = canAfford(deal);

        // The edge turns to the accent colour only when the panel is hovered and the deal can
        // still be bought.
        GuiShapes.roundedPanel(graphics, left, top, PANEL_W, PANEL_H,
                PANEL_BG, hover && !sold ? ACCENT : PANEL_EDGE);

        // Header with the dice icon.
        GuiShapes.roundedRect(graphics, left + 1, top + 1, PANEL_W - 2, 28, HEADER_BG);
        graphics.fill(left + 1, top + 28, left + PANEL_W - 1, top + 29, ACCENT);
        // Draws the 12×12 region of a 16×16 texture at 12×12 size.
        graphics.blit(DICE, left + 8, top + 8, 12, 12, 0, 0, 12, 12, 16, 16);
        graphics.drawString(font, Component.translatable("screen.dnd_stats_core.cha_deal"),
                left + 24, top + 11, TEXT, false);

        // The result item, drawn at double size in a centred slot.
        int slotX = left + (PANEL_W - 40) / 2;
        int slotY = top + 48;
        GuiShapes.roundedPanel(graphics, slotX, slotY, 40, 40, SLOT_BG, SLOT_EDGE);
        // A 16-pixel item drawn at 2× is 32 pixels, so a 4-pixel offset centres it in the 40-pixel
        // slot.
        drawScaledItem(graphics, font, deal.result(), slotX + 4, slotY + 4);

        // The cost, as it would be paid.
        int costY = slotY + 52;
        // costA sits at top + 100, costB 20 pixels lower, and the footer at top + 148.
        drawCost(graphics, font, deal.costA(), left, costY);
        if (!deal.costB().isEmpty()) {
            drawCost(graphics, font, deal.costB(), left, costY + 20);
        }

        // Footer: sold out, buy, or the missing cost item; centred, but never left of the panel.
        Component footer;
        if (sold) {
            footer = Component.translatable("screen.dnd_stats_core.cha_deal.sold");
        } else if (canAfford) {
            footer = Component.translatable("screen.dnd_stats_core.cha_deal.buy");
        } else {
            // Names costA whenever it is short, even if costB is short too; costB is named only
            // once costA is held.
            footer = Component.translatable("screen.dnd_stats_core.cha_deal.need",
                    (owns(deal.costA()) ? deal.costB() : deal.costA()).getHoverName());
        }
        int footerColor = sold ? WARN : canAfford ? ACCENT : DIM;
        int footerY = top + PANEL_H - 18;
        // A footer wider than 100 pixels gives an x left of left + 4, which Math.max then clamps.
        int footerX = left + (PANEL_W - font.width(footer)) / 2;
        graphics.drawString(font, footer, Math.max(left + 4, footerX), footerY, footerColor, false);

        if (sold) {
            // Darkens everything below the header so a sold-out deal looks inactive.
            graphics.fill(left + 1, top + 29, left + PANEL_W - 1, top + PANEL_H - 1, 0x66000000);
        }
        // The tooltip is drawn last so it sits above the dimming overlay.
        if (hover && !deal.result().isEmpty()) {
            graphics.renderTooltip(font, deal.result(), event.getMouseX(), event.getMouseY());
        }
    }

    @SubscribeEvent
    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // Button 0 is the left mouse button; other buttons pass through to the screen.
        if (event.getButton() != 0 || !(event.getScreen() instanceof MerchantScreen screen)) {
            return;
        }
        SyncCharismaDealPayload deal = ClientCharismaDeal.get();
        if (!deal.present()) {
            return;
        }
        if (!inside(event.getMouseX(), event.getMouseY(), panelLeft(screen), panelTop(screen))) {
            return;
        }
        // Cancelling keeps the merchant screen from handling this click, even when the deal is
        // sold out.
        event.setCanceled(true);
        if (!deal.soldOut()) {
            // Sent without checking the price on the client.
            PacketDistributor.sendToServer(new BuyCharismaDealPayload());
        }
    }

    private static void drawScaledItem(GuiGraphics graphics, Font font,
                                       ItemStack stack, int x, int y) {
        // Push and pop keep the 2× scale from leaking into later drawing.
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(2.0F, 2.0F, 1.0F);
        graphics.renderItem(stack, 0, 0);
        graphics.renderItemDecorations(font, stack, 0, 0);
        graphics.pose().popPose();
    }

    private static void drawCost(GuiGraphics graphics, Font font,
                                 ItemStack cost, int panelLeft, int y) {
        int x = panelLeft + 46;
        graphics.renderItem(cost, x, y);
        graphics.renderItemDecorations(font, cost, x, y);
    }

    private static boolean canAfford(SyncCharismaDealPayload deal) {
        // An empty costB counts as owned, because has() accepts empty costs before it compares
        // counts.
        return owns(deal.costA()) && owns(deal.costB());
    }

    /** Whether the player holds enough of one cost item (an empty cost is always held). */
    private static boolean owns(ItemStack cost) {
        LocalPlayer player = Minecraft.getInstance().player;
        // With no local player this returns false, so the footer asks for the missing item.
        return player != null && has(count(player.getInventory(), cost.getItem()), cost);
    }

    private static int count(Inventory inventory, Item item) {
        int total = 0;
        // Sums counts across every container slot, matching by item alone.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }

    private static boolean has(int owned, ItemStack cost) {
        return cost.isEmpty() || owned >= cost.getCount();
    }

    private static boolean inside(double mouseX, double mouseY, int left, int top) {
        // Bounds are half-open, so the pixel at left + PANEL_W is outside the panel.
        return mouseX >= left && mouseX < left + PANEL_W && mouseY >= top && mouseY < top + PANEL_H;
    }

    private static int panelLeft(MerchantScreen screen) {
        int merchantLeft = (screen.width - MERCHANT_WIDTH) / 2;
        // At width 640 the merchant starts at 182 and the panel at 68; at width 400 the result of
        // −52 is clamped to 2, which makes the panel overlap the merchant screen.
        return Math.max(2, merchantLeft - PANEL_W - GAP);
    }

    private static int panelTop(MerchantScreen screen) {
        // Aligns the panel's top with the merchant screen's top.
        return (screen.height - MERCHANT_HEIGHT) / 2;
    }
}
