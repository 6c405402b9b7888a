// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses, executes and completes command lines (words separated by single spaces). */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a literal tree to the root, merged into any same-named one; returns the node now in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node that is now in the tree, which after a merge is the older one;
        // Brigadier returns the newly built node even when it was merged into an existing one.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source, 0));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw (parse.getContext().getRange().isEmpty()
                    ? BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND
                    : BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        if (context.getCommand() == null) {
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        }
        // Runs the parsed node's command once with the original source; unlike Brigadier, this
        // stub follows no redirects or forks and has no result consumer.
        return context.getCommand().run(context);
    }

    /** Suggestions for the word at the end of the parsed input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int cursor = input.length();
        CommandContextBuilder<S> builder = parse.getContext();
        CommandNode<S> parent = root;
        int start = builder.getRange().getStart();
        for (ParsedCommandNode<S> parsed : builder.getNodes()) {
            if (cursor <= parsed.getRange().getEnd()) {
                start = parsed.getRange().getStart();
                break;
            }
            parent = parsed.getNode();
            start = parsed.getRange().getEnd() + 1;
        }
        CommandContext<S> context = builder.build(input);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(builder.getSource())) {
                continue;
            }
            SuggestionsBuilder suggestions = new SuggestionsBuilder(input, start);
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    futures.add(argument.getCustomSuggestions() != null
                            ? argument.getCustomSuggestions().getSuggestions(context, suggestions)
                            : argument.getType().listSuggestions(context, suggestions));
                } catch (CommandSyntaxException e) {
                    // No suggestions from this argument.
                }
            } else {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(suggestions.getRemainingLowerCase())) {
                    suggestions.suggest(child.getName());
                }
                futures.add(suggestions.buildFuture());
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new))
                .thenApply(v -> Suggestions.merge(futures.stream().map(CompletableFuture::join).toList()));
    }

    /** Tries the children of {@code node} at the reader's cursor and returns the best outcome. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> soFar) {
        S source = soFar.getSource();
        int cursor = original.getCursor();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int end = original.getString().indexOf(' ', cursor);
        String word = original.getString().substring(cursor, end < 0 ? original.getString().length() : end);
        for (CommandNode<S> child : relevantChildren(node, word, source)) {
            CommandContextBuilder<S> context = soFar.copy();
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(cursor);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    // A RuntimeException thrown here escapes parse in this stub; Brigadier catches
                    // it and reports it as a parse error for this child instead.
                    Object result = argument.getType().parse(reader);
                    context.withArgument(child.getName(), new ParsedArgument<>(cursor, reader.getCursor(), result));
                } else if (child.getName().equals(word)) {
                    reader.setCursor(cursor + word.length());
                } else {
                    continue; // A literal that is not the next word is simply not there.
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            context.withNode(child, StringRange.between(cursor, reader.getCursor()));
            // Always asks for a separator plus at least one more character before going deeper,
            // since this stub has no redirects; Brigadier needs only one character after a
            // redirecting node.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Collections.emptyMap()));
            }
        }
        if (potentials.isEmpty()) {
            return new ParseResults<>(soFar, original, errors);
        }
        // Prefer a parse that consumed the whole input, then one without errors.
        potentials.sort(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty()));
        return potentials.get(0);
    }

    /** The usable children; only the literal when one matches the next word. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, String word, S source) {
        List<CommandNode<S>> usable = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                if (child instanceof LiteralCommandNode<S> && child.getName().equals(word)) {
                    return List.of(child);
                }
                usable.add(child);
            }
        }
        return usable;
    }
}
