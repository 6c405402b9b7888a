/*
 * Builds the admin and debug branches of the /valdelor command tree and runs each one against the
 * caller or against an optional named player. Each stat-changing handler finds its target through
 * player(), builds a new PlayerStats and passes it to apply(), which stores it, reapplies
 * attributes and syncs the client, in that order. The debug branch arms combat overrides in
 * CombatDebug, keyed by the target's UUID, or runs a real check through ValdeLor. inspect
 * ray-casts from the caller's eyes to a living entity and prints its armor class, its armor
 * details and each score with its modifier on one line.
 */
package com.valdelor.core.command;

import com.valdelor.core.api.CheckOutcome;
import com.valdelor.core.api.ValdeLor;
import com.valdelor.core.api.RollAdvantage;
import com.valdelor.core.api.StatType;
import com.valdelor.core.armor.ArmorRating;
import com.valdelor.core.attachment.ModAttachments;
import com.valdelor.core.attachment.PlayerStats;
import com.valdelor.core.check.CheckEngine;
import com.valdelor.core.combat.CombatDebug;
import com.valdelor.core.network.OpenAllocationPayload;
import com.valdelor.core.network.SyncStatsPayload;
import com.valdelor.core.stats.PlayerStatAttributes;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/** {@code /valdelor inspect|set|add|setall|reset|debug}; all but inspect need operator level 2. */
final class AdminCommands {
    /**
     * Passed to hasPermission in every gated literal below, so changing it moves the gate for set,
     * add, setall, reset and debug together.
     */
    private static final int PERMISSION = 2;

    /**
     * Thrown by stat() when the typed word does not resolve to a StatType; the type is built once
     * and create() makes a fresh exception on each failure.
     */
    private static final SimpleCommandExceptionType UNKNOWN_STAT =
            new SimpleCommandExceptionType(Component.translatable("message.dnd_stats_core.admin.unknown_stat"));

    /**
     * Offers two spellings per stat, the serialized name and the lowercased short name; these are
     * only suggestions, since the word argument accepts any text and stat() must still validate
     * it.
     */
    private static final SuggestionProvider<CommandSourceStack> STAT_SUGGESTIONS = (context, builder) -> {
        List<String> names = new ArrayList<>();
        for (StatType type : StatType.values()) {
            names.add(type.getSerializedName());
            names.add(type.shortName().toLowerCase(Locale.ROOT));
        }
        return SharedSuggestionProvider.suggest(names, builder);
    };

    private AdminCommands() {
    }

    /**
     * Adds a second "valdelor" literal to the dispatcher, which Brigadier merges with the root
     * that ModCommands registers. Each executable node appears twice: without the player argument
     * it acts on the caller, and with it it acts on the named player; the boolean passed to the
     * handler says which. The ranges 1..30 and -20..20 are enforced by Brigadier before any
     * handler runs.
     */
    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("valdelor")
                .then(Commands.literal("inspect")
                        // No permission gate on inspect.
                        .executes(AdminCommands::inspect))
                .then(Commands.literal("set")
                        .requires(src -> src.hasPermission(PERMISSION))
                        .then(Commands.argument("stat", StringArgumentType.word())
                                .suggests(STAT_SUGGESTIONS)
                                .then(Commands.argument("value", IntegerArgumentType.integer(1, 30))
                                        .executes(ctx -> setStat(ctx, false))
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> setStat(ctx, true))))))
                .then(Commands.literal("add")
                        .requires(src -> src.hasPermission(PERMISSION))
                        .then(Commands.argument("stat", StringArgumentType.word())
                                .suggests(STAT_SUGGESTIONS)
                                .then(Commands.argument("amount", IntegerArgumentType.integer(-20, 20))
                                        .executes(ctx -> addStat(ctx, false))
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> addStat(ctx, true))))))
                .then(Commands.literal("setall")
                        .requires(src -> src.hasPermission(PERMISSION))
                        .then(Commands.argument("value", IntegerArgumentType.integer(1, 30))
                                .executes(ctx -> setAll(ctx, false))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> setAll(ctx, true)))))
                .then(Commands.literal("reset")
                        .requires(src -> src.hasPermission(PERMISSION))
                        .executes(ctx -> reset(ctx, false))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> reset(ctx, true))))
                .then(Commands.literal("debug")
                        .requires(src -> src.hasPermission(PERMISSION))
                        // Bare or "status": show armed overrides for self or target.
                        .executes(ctx -> debugStatus(ctx, false))
                        .then(Commands.literal("status")
                                .executes(ctx -> debugStatus(ctx, false))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> debugStatus(ctx, true))))
                        .then(debugOverride("crit", CombatDebug.Kind.CRIT))
                        .then(debugOverride("stun", CombatDebug.Kind.STUN))
                        .then(debugOverride("miss", CombatDebug.Kind.MISS))
                        .then(Commands.literal("clear")
                                .executes(ctx -> clearDebug(ctx, false))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> clearDebug(ctx, true))))
                        .then(Commands.literal("roll")
                                .then(Commands.argument("stat", StringArgumentType.word())
                                        .suggests(STAT_SUGGESTIONS)
                                        // Defaults to DC 15 when none is given.
                                        .executes(ctx -> debugRoll(ctx, 15, false))
                                        .then(Commands.argument("dc", IntegerArgumentType.integer(1, 30))
                                                .executes(ctx -> debugRoll(ctx, IntegerArgumentType.getInteger(ctx, "dc"), false))
                                                .then(Commands.argument("player", EntityArgument.player())
                                                        .executes(ctx -> debugRoll(ctx, IntegerArgumentType.getInteger(ctx, "dc"), true))))))));
    }

    /**
     * Builds the "<name> always|once|off [player]" subtree for one CombatDebug kind; crit, stun
     * and miss each get an identical copy that differs only in the Kind passed to setDebug.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> debugOverride(String name, CombatDebug.Kind kind) {
        return Commands.literal(name)
                .then(Commands.literal("always")
                        .executes(ctx -> setDebug(ctx, kind, CombatDebug.Mode.ALWAYS, false))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> setDebug(ctx, kind, CombatDebug.Mode.ALWAYS, true))))
                .then(Commands.literal("once")
                        .executes(ctx -> setDebug(ctx, kind, CombatDebug.Mode.ONCE, false))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> setDebug(ctx, kind, CombatDebug.Mode.ONCE, true))))
                .then(Commands.literal("off")
                        .executes(ctx -> setDebug(ctx, kind, CombatDebug.Mode.OFF, false))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> setDebug(ctx, kind, CombatDebug.Mode.OFF, true))));
    }

    /**
     * Replaces one score with the typed value, which the argument has already limited to 1..30,
     * through PlayerStats.with. The message then shows the new modifier, formatted by signed().
     */
    private static int setStat(CommandContext<CommandSourceStack> ctx, boolean named) throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        StatType stat = stat(ctx);
        int value = IntegerArgumentType.getInteger(ctx, "value");
        PlayerStats updated = player.getData(ModAttachments.PLAYER_STATS).with(stat, value);
        apply(player, updated);
        // The true flag broadcasts the message to other operators as well as to the sender, as
        // vanilla admin commands do.
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.set",
                player.getGameProfile().getName(), stat.shortName(), value,
                signed(CheckEngine.modifier(value))), true);
        return 1;
    }

    /**
     * Adds the delta to the current score and clamps the sum to 1..30 so repeated adds cannot
     * leave the valid range. For example, a score of 28 plus 5 becomes 30, and 3 minus 10 becomes
     * 1. The message reports the requested delta, not the change actually applied after clamping.
     */
    private static int addStat(CommandContext<CommandSourceStack> ctx, boolean named) throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        StatType stat = stat(ctx);
        int delta = IntegerArgumentType.getInteger(ctx, "amount");
        PlayerStats current = player.getData(ModAttachments.PLAYER_STATS);
        int next = Math.clamp(current.get(stat) + delta, 1, 30);
        apply(player, current.with(stat, next));
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.add",
                player.getGameProfile().getName(), stat.shortName(), signed(delta), next,
                signed(CheckEngine.modifier(next))), true);
        return 1;
    }

    /**
     * Sets every score to the same value through withAll; unlike set and add, its message carries
     * no modifier.
     */
    private static int setAll(CommandContext<CommandSourceStack> ctx, boolean named) throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        int value = IntegerArgumentType.getInteger(ctx, "value");
        apply(player, player.getData(ModAttachments.PLAYER_STATS).withAll(value));
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.setall",
                player.getGameProfile().getName(), value), true);
        return 1;
    }

    /**
     * Replaces the whole sheet with PlayerStats.UNALLOCATED and then asks the client to open the
     * allocation screen. Because apply() sends the stats sync first, the reset stats are sent
     * before the request to open the screen.
     */
    private static int reset(CommandContext<CommandSourceStack> ctx, boolean named) throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        apply(player, PlayerStats.UNALLOCATED);
        PacketDistributor.sendToPlayer(player, new OpenAllocationPayload());
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.reset",
                player.getGameProfile().getName()), true);
        return 1;
    }

    /**
     * Records the mode for one kind under the target's UUID, not on the entity itself; the kind
     * and mode enum names are lowercased only for the message.
     */
    private static int setDebug(CommandContext<CommandSourceStack> ctx, CombatDebug.Kind kind,
                                CombatDebug.Mode mode, boolean named) throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        CombatDebug.set(player.getUUID(), kind, mode);
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.debug_set",
                player.getGameProfile().getName(), kind.name().toLowerCase(Locale.ROOT),
                mode.name().toLowerCase(Locale.ROOT)), true);
        return 1;
    }

    /**
     * Hands only the UUID to CombatDebug.clear, so this affects the target's entries as a whole
     * rather than one kind.
     */
    private static int clearDebug(CommandContext<CommandSourceStack> ctx, boolean named) throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        CombatDebug.clear(player.getUUID());
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.debug_clear",
                player.getGameProfile().getName()), true);
        return 1;
    }

    /**
     * Read-only, so the false flag keeps the status text from being broadcast to other operators;
     * the text itself comes from CombatDebug.describe.
     */
    private static int debugStatus(CommandContext<CommandSourceStack> ctx, boolean named) throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.debug_status",
                player.getGameProfile().getName(), CombatDebug.describe(player.getUUID())), false);
        return 1;
    }

    /**
     * Runs a real stat check against the given DC without advantage and reports the
     * natural roll, the total, the DC and the result.
     */
    private static int debugRoll(CommandContext<CommandSourceStack> ctx, int dc, boolean named)
            throws CommandSyntaxException {
        ServerPlayer player = player(ctx, named);
        StatType stat = stat(ctx);
        // The dc is either the typed argument or the 15 default passed in from register().
        CheckOutcome outcome = ValdeLor.performCheck(player, stat, dc, RollAdvantage.NONE);
        // This message is broadcast even though nothing is changed, and the result is shown by its
        // enum constant name rather than by a translation.
        ctx.getSource().sendSuccess(() -> Component.translatable("message.dnd_stats_core.admin.debug_roll",
                player.getGameProfile().getName(), stat.shortName(), outcome.natural(), outcome.total(),
                dc, outcome.result().name()), true);
        return 1;
    }

    /**
     * Uses getPlayerOrException, so a non-player source gets the vanilla player-required error
     * instead of the "Players only." message from player(). The target may be any living entity,
     * not only a player, and the method returns 0 with a failure message when the crosshair finds
     * nothing.
     */
    private static int inspect(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        LivingEntity target = lookingAt(player);
        if (target == null) {
            ctx.getSource().sendFailure(Component.translatable("message.dnd_stats_core.admin.inspect_none"));
            return 0;
        }
        // AC and encumbrance up front, then the stats, all on one line.
        ArmorRating rating = ValdeLor.armorRating(target);
        StringBuilder armorLine = new StringBuilder(target.getName().getString())
                .append("  AC ").append(ValdeLor.armorClass(target));
        // The bracketed details appear only when the target has armor or a shield, so an unarmored
        // target shows just "<name>  AC <n>". Encumbrance is checked only inside this branch; a
        // full line looks like "<name>  AC <n> (<weight>+shield, encumbered)".
        if (rating.armored() || rating.hasShield()) {
            armorLine.append(" (").append(rating.weight().getSerializedName());
            if (rating.hasShield()) {
                armorLine.append("+shield");
            }
            if (ValdeLor.isEncumbered(target)) {
                armorLine.append(", encumbered");
            }
            armorLine.append(")");
        }
        // Each stat entry ends with two spaces, and the string starts with two spaces so that it
        // is set apart from the armor part.
        StringBuilder statLine = new StringBuilder("  ");
        for (StatType stat : StatType.values()) {
            int value = ValdeLor.getScore(target, stat);
            int mod = CheckEngine.modifier(value);
            statLine.append(stat.shortName()).append(' ').append(value).append(" (").append(signed(mod)).append(")  ");
        }
        // The trim removes the two trailing spaces left by the last stat entry.
        String summary = armorLine.append(statLine).toString().trim();
        ctx.getSource().sendSuccess(() -> Component.literal(summary), false);
        return 1;
    }

    /** The living entity the player's crosshair is on, within 32 blocks. */
    private static LivingEntity lookingAt(ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        // The ray's end point is 32 blocks along the look vector from the eyes.
        Vec3 end = eye.add(look.scale(32.0D));

        // The search box is the player's box stretched 32 blocks along the look direction and
        // grown by one block on every side, so entities close to the ray are considered.
        AABB box = player.getBoundingBox().expandTowards(look.scale(32.0D)).inflate(1.0D);
        // The last argument is a squared distance, so 32*32 = 1024 matches the 32-block reach used
        // for the end point and the box.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(
                player, eye, end, box, AdminCommands::inspectable, 32.0D * 32.0D);
        if (hit == null) {
            return null;
        }
        Entity entity = hit.getEntity();
        // inspectable already requires a LivingEntity; the pattern match simply yields the typed
        // reference.
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Ray-cast filter: only living, pickable, non-spectator entities can be hit.
     */
    private static boolean inspectable(Entity entity) {
        return entity instanceof LivingEntity && entity.isPickable() && !entity.isSpectator();
    }

    /**
     * The attachment is stored first because PlayerStatAttributes.apply takes only the player and
     * so must find the new stats already in place; the same PlayerStats object is then sent to the
     * client.
     */
    private static void apply(ServerPlayer player, PlayerStats stats) {
        player.setData(ModAttachments.PLAYER_STATS, stats);
        PlayerStatAttributes.apply(player);
        PacketDistributor.sendToPlayer(player, new SyncStatsPayload(stats));
    }

    /**
     * With named set, EntityArgument resolves the typed player and reports its own error if that
     * fails. Otherwise the caller is used, and a source that is not a player, such as the console,
     * gets a "Players only." syntax error.
     */
    private static ServerPlayer player(CommandContext<CommandSourceStack> ctx, boolean named)
            throws CommandSyntaxException {
        if (named) {
            return EntityArgument.getPlayer(ctx, "player");
        }
        ServerPlayer self = ctx.getSource().getPlayer();
        if (self == null) {
            throw new SimpleCommandExceptionType(Component.literal("Players only.")).create();
        }
        return self;
    }

    /**
     * StatType.byName signals an unknown name with IllegalArgumentException, which is turned into
     * the translated UNKNOWN_STAT error so that Brigadier reports it to the sender.
     */
    private static StatType stat(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        try {
            return StatType.byName(StringArgumentType.getString(ctx, "stat"));
        } catch (IllegalArgumentException e) {
            throw UNKNOWN_STAT.create();
        }
    }

    /**
     * Puts "+" before zero and positive values; negative values already carry "-". So 3 gives
     * "+3", 0 gives "+0" and -1 gives "-1".
     */
    private static String signed(int value) {
        return (value >= 0 ? "+" : "") + value;
    }
}
