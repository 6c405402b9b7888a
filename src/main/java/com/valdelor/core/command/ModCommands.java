/*
 * Registers the player-facing /valdelor root when the command registration event fires, then hands
 * the same dispatcher to AdminCommands, which adds more children under the same literal. Bare
 * /valdelor prints the caller's scores and modifiers, and adds a reminder while the stats are
 * unallocated. The allocate subcommand sends the client a request to open the allocation screen,
 * but only if the stats are not yet allocated.
 */
package com.valdelor.core.command;

import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.StatType;
import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.network.OpenAllocationPayload;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** {@code /valdelor} plus the admin tree registers through Brigadier. */
@EventBusSubscriber(modid = "dnd_stats_core")
public final class ModCommands {
    private ModCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // `/valdelor` itself shows your sheet; the subcommand opens the allocation screen if stats aren't allocated yet.
        dispatcher.register(Commands.literal("valdelor")
                .executes(ctx -> show(ctx.getSource()))
                .then(Commands.literal("allocate")
                        .executes(ctx -> allocate(ctx.getSource()))));

        AdminCommands.register(dispatcher);
    }

    /**
     * Scores are read through ValdeLor.getScore, while the raw attachment is used only for its
     * allocated flag. Entries are joined with two spaces and have no leading separator, and a
     * non-player source gets a failure with result 0.
     */
    private static int show(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Players only."));
            return 0;
        }
        PlayerStats stats = player.getData(ModAttachments.PLAYER_STATS);
        StringBuilder line = new StringBuilder();
        for (StatType stat : StatType.values()) {
            int value = ValdeLor.getScore(player, stat);
            int mod = CheckEngine.modifier(value);
            String sign = mod >= 0 ? "+" : "";
            if (!line.isEmpty()) {
                line.append("  ");
            }
            line.append(stat.shortName()).append(' ').append(value).append(" (").append(sign).append(mod).append(')');
        }
        source.sendSuccess(() -> Component.literal(line.toString()), false);
        if (!stats.allocated()) {
            source.sendSuccess(() -> Component.translatable("message.dnd_stats_core.allocate_nag"), false);
        }
        return 1;
    }

    private static int allocate(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.literal("Players only."));
            return 0;
        }
        // Once the stats are allocated this refuses to reopen the screen; AdminCommands reset is
        // the path that clears the allocation and opens the screen again.
        if (player.getData(ModAttachments.PLAYER_STATS).allocated()) {
            source.sendFailure(Component.translatable("message.dnd_stats_core.already_allocated"));
            return 0;
        }
        PacketDistributor.sendToPlayer(player, new OpenAllocationPayload());
        return 1;
    }
}
