// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/** A command error: its type, its message, and where in the input it happened (if known). */
public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString());
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message, plus " at position N: ...text<--[HERE]" when the input is known. */
    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int from = Math.max(0, cursor - CONTEXT_AMOUNT);
        return text + " at position " + cursor + ": " + (from > 0 ? "..." : "")
                + input.substring(from, Math.min(cursor, input.length())) + "<--[HERE]";
    }

    public CommandExceptionType getType() { return type; }
    public int getCursor() { return cursor; }
}
