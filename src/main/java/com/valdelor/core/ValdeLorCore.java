/*
 * Common entry point for every dist: hooks the attachment and sound registers and the network
 * listener onto the mod bus, and registers the common config.
 */
package com.valdelor.core;

import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.config.ValdeLorConfig;
import com.valdelor.core.network.ModNetwork;
import com.valdelor.core.sound.ModSounds;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(ValdeLorCore.MODID)
public class ValdeLorCore {
    public static final String MODID = "dnd_stats_core";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ValdeLorCore(IEventBus modEventBus, ModContainer modContainer) {
        // Registers must join the mod bus during construction, before registry events fire.
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        modEventBus.addListener(ModNetwork::register);
        modContainer.registerConfig(ModConfig.Type.COMMON, ValdeLorConfig.SPEC);
        LOGGER.info("D&D Stats Core loaded");
    }
}
