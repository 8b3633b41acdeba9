/*
 * Builds the brigadier "preset" command tree. The whole tree is gated by the preset permission.
 * The bare command, "list" and "all" without a verb all print one status line per preset. The
 * verbs on, off, reset, set, add and remove call PresetManager with the config path, and every
 * result goes through finish. finish reports a failure, or revalidates online players and then
 * announces the success. Tab completion draws preset names from PresetCatalog, numeric keys from
 * PresetManager, and, for removal only, the ids already in the named preset.
 */
package com.obnevik.deepin;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class DeepInCommands {

    private DeepInCommands() {}

    /**
     * Prints one line per preset, such as "mining: on (2 tools, 5 blocks)", joined by newlines.
     * With no presets it sends an empty message. It always returns 1.
     */
    private static final Command<CommandSourceStack> LIST_COMMAND = ctx -> {
        StringBuilder sb = new StringBuilder();
        for (PresetManager.PresetStatus status : PresetManager.list()) {
            // The newline goes in before each entry except the first, so the text has no trailing
            // separator.
            if (sb.length() > 0) sb.append('\n');
            sb.append(status.name())
                    .append(": ")
                    .append(status.enabled() ? "on" : "off")
                    .append(" (")
                    .append(status.tools().size())
                    .append(" tools, ")
                    .append(status.blocks().size())
                    .append(" blocks)");
        }
        ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    };

    public static LiteralArgumentBuilder<CommandSourceStack> presetCommand(Path configPath) {
        // The requires check on the root covers every subcommand below it.
        return Commands.literal("preset").requires(PermissionsBridge::presetAllowed)
                .executes(LIST_COMMAND)
                .then(Commands.literal("list").executes(LIST_COMMAND))
                .then(Commands.literal("all")
                        .executes(LIST_COMMAND)
                        .then(Commands.literal("on").executes(ctx -> finish(ctx, configPath, PresetManager.toggle(configPath, "all", true))))
                        .then(Commands.literal("off").executes(ctx -> finish(ctx, configPath, PresetManager.toggle(configPath, "all", false))))
                        .then(Commands.literal("reset").executes(ctx -> finish(ctx, configPath, PresetManager.reset(configPath, "all")))))
                .then(Commands.argument("name", StringArgumentType.word())
                        .suggests((ctx, b) -> {
                            // Suggestions come from the catalog, so a name typed by hand is only
                            // checked when PresetManager.status returns null for it.
                            for (String name : PresetCatalog.names()) b.suggest(name);
                            return b.buildFuture();
                        })
                        .executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "name");
                            // A null status means the name is not a known preset. The command then
                            // fails with 0 and sends no success message.
                            PresetManager.PresetStatus status = PresetManager.status(name);
                            if (status == null) {
                                ctx.getSource().sendFailure(Component.literal("Unknown preset: " + name));
                                return 0;
                            }
                            ctx.getSource().sendSuccess(() -> Component.literal(describe(status)), false);
                            return 1;
                        })
                        .then(Commands.literal("on").executes(ctx -> finish(ctx, configPath, PresetManager.toggle(configPath, nameArg(ctx), true))))
                        .then(Commands.literal("off").executes(ctx -> finish(ctx, configPath, PresetManager.toggle(configPath, nameArg(ctx), false))))
                        .then(Commands.literal("set")
                                .then(Commands.argument("key", StringArgumentType.word())
                                        .suggests((ctx, b) -> {
                                            for (String key : PresetManager.numericKeys()) b.suggest(key);
                                            return b.buildFuture();
                                        })
                                        .then(Commands.argument("value", IntegerArgumentType.integer(0))
                                                .executes(ctx -> finish(ctx, configPath, PresetManager.setNumber(configPath, nameArg(ctx), StringArgumentType.getString(ctx, "key"), IntegerArgumentType.getInteger(ctx, "value")))))))
                        .then(Commands.literal("add")
                                .then(idArg("block", configPath, false))
                                .then(idArg("tool", configPath, false)))
                        .then(Commands.literal("remove")
                                .then(idArg("block", configPath, true))
                                .then(idArg("tool", configPath, true)))
                        .then(Commands.literal("reset").executes(ctx -> finish(ctx, configPath, PresetManager.reset(configPath, nameArg(ctx))))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> idArg(String kind, Path configPath, boolean remove) {
        // string() accepts quoted text, and unquoted text only in brigadier's plain character set.
        // An id containing a colon, such as minecraft:stone, therefore has to be typed in quotes.
        var arg = Commands.argument("id", StringArgumentType.string());
        if (remove) {
            // Only removal suggests the ids already in the preset.
            arg.suggests((ctx, b) -> {
                // The preset name comes from the enclosing name argument. An unknown name gives a
                // null status and no suggestions.
                PresetManager.PresetStatus status = PresetManager.status(nameArg(ctx));
                if (status != null) {
                    List<String> values = kind.equals("block") ? status.blocks() : status.tools();
                    for (String value : values) b.suggest(value);
                }
                return b.buildFuture();
            });
        }
        // Add and remove share this executor; only the remove flag differs. The kind is a literal
        // before the id, so "block" and "tool" are told apart.
        return Commands.literal(kind).then(arg.executes(ctx -> finish(ctx, configPath, PresetManager.addRemoveId(configPath, nameArg(ctx), kind, StringArgumentType.getString(ctx, "id"), remove))));
    }

    /**
     * Reads the "name" argument. This is valid only inside branches nested under that argument.
     */
    private static String nameArg(CommandContext<CommandSourceStack> ctx) {
        return StringArgumentType.getString(ctx, "name");
    }

    /**
     * A failed result returns 0 and skips revalidation. On success, online players are revalidated
     * before the message is sent, and the true flag also broadcasts the message to other
     * operators.
     */
    private static int finish(CommandContext<CommandSourceStack> ctx, Path configPath, PresetManager.PresetResult result) {
        if (!result.ok()) {
            ctx.getSource().sendFailure(Component.literal(result.message()));
            return 0;
        }
        BeaconCache.revalidateOnlinePlayers(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(() -> Component.literal(result.message()), true);
        return 1;
    }

    /**
     * Builds a multi-line view such as "mining: enabled", then the tools and blocks as
     * comma-separated lists, then the four numeric settings on one line.
     */
    private static String describe(PresetManager.PresetStatus status) {
        return status.name() + ": " + (status.enabled() ? "enabled" : "disabled")
                + "\n  tools: " + String.join(", ", status.tools())
                + "\n  blocks: " + String.join(", ", status.blocks())
                + "\n  efficiencyRequirement: " + status.efficiencyRequirement()
                + ", hasteRequirement: " + status.hasteRequirement()
                + ", hasteAmplifier: " + status.hasteAmplifier()
                + ", hasteDuration: " + status.hasteDuration();
    }
}
