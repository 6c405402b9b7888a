// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects nodes, arguments and the command while parsing; {@link #build} makes the {@link CommandContext}. */
public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, int start) {
        this.source = source;
        this.range = StringRange.at(start);
    }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange nodeRange) {
        nodes.add(new ParsedCommandNode<>(node, nodeRange));
        range = StringRange.encompassing(range, nodeRange);
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, range.getStart());
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        copy.range = range;
        return copy;
    }

    public S getSource() { return source; }

    /** The nodes parsed so far, in order. */
    public List<ParsedCommandNode<S>> getNodes() { return nodes; }
    public Command<S> getCommand() { return command; }

    /** The span of input covered by the parsed nodes (empty when none). */
    public StringRange getRange() { return range; }

    public CommandContext<S> build(String input) {
        // Nodes and range are dropped here; the host library's CommandContext also keeps both.
        return new CommandContext<>(source, input, Map.copyOf(arguments), command);
    }
}
