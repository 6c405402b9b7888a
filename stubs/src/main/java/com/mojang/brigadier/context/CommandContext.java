// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;

import java.util.Map;

/** What a command sees when it runs: the source, the input and the parsed arguments. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
    }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }

    /** The value of a parsed argument; IllegalArgumentException if there is none of that name and class. */
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null || !clazz.isInstance(argument.getResult())) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return clazz.cast(argument.getResult());
    }
}
