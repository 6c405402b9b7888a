/*
 * Registers two NeoForge entity data attachments with a deferred register: player progression,
 * which is saved and survives death, and mob ability scores, which are saved only. Each attachment
 * starts from a shared constant default until it is set.
 */
package com.valdelor.core.attachment;

import com.valdelor.core.api.AbilityScores;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Registers entity attachments. */
public final class ModAttachments {
    /**
     * The namespace prefixes every id registered here, so "player_stats" becomes
     * "dnd_stats_core:player_stats".
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "dnd_stats_core");

    /** Player progression, persisted and copied on death. Unallocated until point buy is completed. */
    public static final Supplier<AttachmentType<PlayerStats>> PLAYER_STATS = ATTACHMENT_TYPES.register(
            "player_stats",
            () -> AttachmentType.builder(() -> PlayerStats.UNALLOCATED)
                    .serialize(PlayerStats.CODEC)
                    .copyOnDeath()
                    .build());

    /** Mob ability scores, persisted; defaults to average. */
    public static final Supplier<AttachmentType<AbilityScores>> MOB_SCORES = ATTACHMENT_TYPES.register(
            "mob_scores",
            () -> AttachmentType.builder(() -> AbilityScores.AVERAGE)
                    .serialize(AbilityScores.CODEC)
                    .build());

    /**
     * The class only holds static registrations and is never instantiated.
     */
    private ModAttachments() {}
}
