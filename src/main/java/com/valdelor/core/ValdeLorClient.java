/*
 * Hooks the client side into NeoForge at construction: a config screen, the client config spec,
 * and four mod-bus listeners.
 */
package com.valdelor.core;

import com.valdelor.core.client.MobInspectHud;
import com.valdelor.core.client.ModKeyMappings;
import com.valdelor.core.client.RollLogHud;
import com.valdelor.core.client.face.MobFaceReloadListener;
import com.valdelor.core.config.ValdeLorClientConfig;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

// Client-side entry point: registers the configuration GUI, the client config and
// the client-only event listeners. Only loaded on the client dist.
@Mod(value = ValdeLorCore.MODID, dist = Dist.CLIENT)
public class ValdeLorClient {
    public ValdeLorClient(IEventBus modEventBus, ModContainer container) {
        // NeoForge's generic ConfigurationScreen builds its UI from the mod's registered config
        // specs, so no custom screen class is needed.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        container.registerConfig(ModConfig.Type.CLIENT, ValdeLorClientConfig.SPEC);
        // addListener takes each listener's event type from its method parameter; these fire on
        // the mod bus, not the game event bus.
        modEventBus.addListener(RollLogHud::register);
        modEventBus.addListener(MobInspectHud::register);
        modEventBus.addListener(ModKeyMappings::register);
        modEventBus.addListener(MobFaceReloadListener::register);
    }
}
