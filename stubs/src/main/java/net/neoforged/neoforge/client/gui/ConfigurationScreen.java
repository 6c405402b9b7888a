// Stand-in for NeoForge's ConfigurationScreen (the host): one "label = value" line per config value, and a Done button.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private static final int LINE_H = 11;
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(title(container.getModId()));
        this.container = container;
        this.parent = parent;
    }

    private static Component title(String modId) {
        String key = modId + ".configuration.title";
        return Language.getInstance().has(key) ? Component.translatable(key) : Component.literal(modId + " configuration");
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 50, height - 28, 100, 20).build());
    }

    /** Host: one line per config value, "label = value", the label from {@code <modid>.configuration.<name>}. */
    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (IConfigSpec spec : container.getConfigs().values()) {
            if (spec instanceof ModConfigSpec modSpec) {
                for (ModConfigSpec.ConfigValue<?> value : modSpec.getValues()) {
                    String path = value.getPath();
                    String key = container.getModId() + ".configuration." + path.substring(path.lastIndexOf('.') + 1);
                    String label = Language.getInstance().has(key) ? Language.getInstance().getOrDefault(key) : path;
                    lines.add(label + " = " + value.get());
                }
            }
        }
        return lines;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 12, 0xFFFFFFFF);
        int y = 32;
        // Values are drawn as read-only text lines that stop near the bottom of the screen;
        // NeoForge's screen lists sections and editable widgets for each value instead.
        for (String line : lines()) {
            if (y + LINE_H > height - 32) {
                break;
            }
            graphics.drawString(font, line, width / 2 - 120, y, 0xFFE0E0E0, false);
            y += LINE_H;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
