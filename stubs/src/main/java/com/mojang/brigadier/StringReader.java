// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command string. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /** Reads letters, digits and {@code _ - . +}; may return an empty string. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquoted(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    /** Reads a signed integer; on failure the cursor is left at the start of the number. */
    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '-' || peek() == '.')) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw BuiltInExceptions.READER_EXPECTED_INT.createWithContext(this);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw BuiltInExceptions.READER_INVALID_INT.createWithContext(this, number);
        }
    }

    private static boolean isUnquoted(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }
}
