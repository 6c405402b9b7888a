// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/** The library's own errors. The integer bound types take {@code new Object[]{bound, found}}. */
public final class BuiltInExceptions {
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND =
            simple("Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT =
            simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
            simple("Expected whitespace to end one argument, but found trailing data");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_INT = formatted("Invalid integer '%s'");
    /**
     * The host library uses a two-value type here, taking found then bound, not one array.
     */
    public static final DynamicCommandExceptionType INTEGER_TOO_LOW =
            formatted("Integer must not be less than %s, found %s");
    public static final DynamicCommandExceptionType INTEGER_TOO_HIGH =
            formatted("Integer must not be more than %s, found %s");

    private BuiltInExceptions() {
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    /** The argument is one value, or an Object[] of values, for the format. */
    private static DynamicCommandExceptionType formatted(String format) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(
                String.format(format, arg instanceof Object[] args ? args : new Object[]{arg})));
    }
}
