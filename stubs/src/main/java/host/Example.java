// Part of the stand-in host: the example. Starts the game with the mod, logs one operator player in and
// reads lines from standard input, printing what the player sees (chat, action bar, screens, HUD text).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.phys.Vec3;

public final class Example {
    /** The world seed; -Dseed=... changes it. */
    public static final long SEED = Long.getLong("seed", 20261210L);
    public static final String PLAYER = "Dev";
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER).getBytes(StandardCharsets.UTF_8));

    private static String lastHud = "";

    private Example() {
    }

    /** Arguments: extra pack folders (datapacks / resource packs). */
    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        try (Launcher launcher = Launcher.boot(Arrays.stream(args).map(Path::of).toArray(Path[]::new))) {
            launcher.client.out = System.out::println;
            launcher.startServer(SEED);
            launcher.login(PLAYER, PLAYER_ID, 4);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank()) {
                    try {
                        run(launcher, line.trim());
                        printHud(launcher);
                    } catch (RuntimeException e) {
                        System.out.println("error: " + e.getMessage());
                    }
                }
            }
        }
    }

    /** Prints the text on the HUD layers (roll log, inspect panel) when it has changed. */
    private static void printHud(Launcher launcher) {
        if (launcher.client.player == null || launcher.client.options.hideGui) {
            return;
        }
        GuiGraphics hud = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 1);
        launcher.client.guiLayers.values().forEach(layer -> layer.render(hud, DeltaTracker.ONE));
        String text = String.join(" | ", hud.texts());
        if (!text.isEmpty() && !text.equals(lastHud)) {
            System.out.println("[hud] " + text);
        }
        lastHud = text;
    }

    /** Runs one input line as the player. */
    public static void run(Launcher launcher, String line) {
        ServerPlayer player = launcher.player();
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "tick" -> launcher.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "spawn" -> {
                Entity entity = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(words[1])).create(player.level());
                Vec3 at = player.position().add(player.getLookAngle().scale(3.0));
                entity.moveTo(at.x, player.getY(), at.z, player.getYRot() + 180.0F, 0.0F);
                player.serverLevel().addFreshEntity(entity);
                System.out.println("spawned " + words[1] + " #" + entity.getId());
            }
            case "look" -> {
                Entity target = entity(player, words[1]);
                player.lookAt(target.position().add(0, target.getBbHeight() / 2.0, 0));
            }
            case "attack" -> player.attack(entity(player, words[1]));
            case "use" -> player.interactOn(entity(player, words[1]), InteractionHand.MAIN_HAND);
            case "sneak" -> player.setShiftKeyDown(words[1].equals("on"));
            case "equip" -> player.setItemSlot(EquipmentSlot.byName(words[1]), stack(words));
            case "press" -> {
                launcher.client.pressKey(switch (words[1].toUpperCase(Locale.ROOT)) {
                    case "ESCAPE", "ESC" -> InputConstants.KEY_ESCAPE;
                    default -> words[1].toUpperCase(Locale.ROOT).charAt(0);
                });
                launcher.client.tick();
            }
            case "click" -> launcher.client.click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
            case "screenshot" -> {
                GuiGraphics graphics = launcher.client.renderGui(0, 0);
                graphics.savePng(Path.of(words[1]));
                System.out.println("saved " + words[1]);
            }
            default -> {
                if (line.startsWith("/")) {
                    launcher.command(player, line);
                } else {
                    System.out.println("unknown: " + line);
                }
            }
        }
    }

    private static Entity entity(ServerPlayer player, String id) {
        Entity entity = player.level().getEntity(Integer.parseInt(id.replace("#", "")));
        if (entity == null) {
            throw new IllegalArgumentException("no entity #" + id);
        }
        return entity;
    }

    /** {@code equip <slot> <item id> [enchantment=level ...]}. */
    private static ItemStack stack(String[] words) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[2])));
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (int i = 3; i < words.length; i++) {
            String[] pair = words[i].split("=");
            ResourceKey<Enchantment> key =
                    ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(pair[0]));
            enchantments.set(BuiltInRegistries.ENCHANTMENT.getHolder(key).orElseThrow(), Integer.parseInt(pair[1]));
        }
        if (words.length > 3) {
            stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        }
        return stack;
    }
}
