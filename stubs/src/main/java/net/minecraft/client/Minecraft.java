// Stand-in for Minecraft's Minecraft (the host): the client. Its level is the integrated server's world and
// its player mirrors the server player; it keeps the open screen, the key mappings and GUI layers, shows
// chat, handles payloads, and renders the HUD and screen into a GuiGraphics image.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import host.ClientConnection;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class Minecraft implements ClientConnection {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public Entity crosshairPickEntity;
    public final Options options = new Options();
    public final Font font = new Font();
    /** Key mappings registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** GUI layers registered through RegisterGuiLayersEvent, drawn in order. */
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    /** Chat lines shown, in order; action-bar texts are prefixed "[action bar] ". */
    public final List<String> chat = new ArrayList<>();
    /** Where what the player sees (chat, action bar, screens) is also printed. */
    public Consumer<String> out = line -> { };
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ResourceManager getResourceManager() {
        return ResourceManager.ASSETS;
    }

    /** Closes the open screen (if any) and opens {@code next} (or none). */
    public void setScreen(Screen next) {
        // A null screen stays null here. Minecraft instead opens the title screen when there is no
        // level, or the death screen when the player is dead. NeoForge there also posts screen
        // opening and closing events.
        Screen old = screen;
        screen = next;
        if (old != null) {
            old.removed();
            out.accept("[screen closed] " + old.getClass().getSimpleName());
        }
        if (next != null) {
            next.init(this, GUI_WIDTH, GUI_HEIGHT);
            out.accept("[screen opened] " + next.getClass().getSimpleName());
        }
    }

    // --- connection ---

    /** Joins the integrated server as {@code serverPlayer}. */
    public void connect(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer);
        serverPlayer.connection.client = this;
        PacketDistributor.localServerPlayer = () -> player == null ? null : player.serverPlayer();
        chat.clear();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    public void disconnect() {
        if (player == null) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        player = null;
        level = null;
        crosshairPickEntity = null;
    }

    @Override
    public void onSystemMessage(Component message, boolean actionBar) {
        String line = (actionBar ? "[action bar] " : "") + message.getString();
        chat.add(line);
        out.accept(line);
    }

    @Override
    public void onPacket(Packet<?> packet) {
    }

    @Override
    public void onPayload(CustomPacketPayload payload) {
        NetworkRegistry.handle(payload, player);
    }

    @Override
    public void onOpenMerchant(int containerId) {
        if (player != null && player.serverPlayer().containerMenu instanceof MerchantMenu menu) {
            setScreen(new MerchantScreen(menu, player.getInventory(), Component.literal("Trading")));
        }
    }

    // --- input and ticks ---

    /**
     * One client tick: the entity under the crosshair is picked, then the tick event, then the frame drawn
     * before the next tick (the HUD layers only; the world and the screen are drawn when asked).
     */
    public void tick() {
        if (player != null) {
            Vec3 eye = player.getEyePosition();
            // The pick reaches 24 blocks here. Minecraft limits the crosshair entity to the
            // player's entity interaction range.
            Vec3 end = eye.add(player.getLookAngle().scale(24.0));
            EntityHitResult hit = ProjectileUtil.getEntityHitResult(player.serverPlayer(),
                    eye, end, player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.0),
                    e -> e.isPickable() && !e.isSpectator(), 24.0 * 24.0);
            crosshairPickEntity = hit == null ? null : hit.getEntity();
        }
        // Only the Post event is posted here. NeoForge also posts ClientTickEvent.Pre before each
        // client tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (player != null && !options.hideGui) {
            GuiGraphics frame = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT, 1);
            guiLayers.values().forEach(layer -> layer.render(frame, DeltaTracker.ONE));
        }
    }

    /** A key press: to the open screen, or else to the key mappings bound to it. */
    public void pressKey(int keyCode) {
        if (screen != null) {
            screen.keyPressed(keyCode, 0, 0);
            return;
        }
        for (KeyMapping mapping : keyMappings) {
            if (mapping.matches(keyCode, 0)) {
                mapping.click();
            }
        }
    }

    /** A left click at GUI coordinates on the open screen (after the screen event, which may cancel it). */
    public void click(double x, double y) {
        if (screen == null) {
            return;
        }
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0)).isCanceled()) {
            screen.mouseClicked(x, y, 0);
        }
    }

    // --- rendering ---

    /** Draws one frame of the GUI: the HUD layers (unless hidden), then the open screen. */
    public GuiGraphics renderGui(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT, 2);
        if (!options.hideGui) {
            guiLayers.values().forEach(layer -> layer.render(graphics, DeltaTracker.ONE));
        }
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 1.0F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, 1.0F));
        }
        return graphics;
    }

    /** Renders the world's overlays: the after-level stage event, seen through the player's camera. */
    public RenderLevelStageEvent renderLevel() {
        RenderLevelStageEvent event = new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL,
                new PoseStack(), new Camera(player), DeltaTracker.ONE);
        renderBuffers.bufferSource().clear();
        NeoForge.EVENT_BUS.post(event);
        return event;
    }
}
