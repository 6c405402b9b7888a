// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.context;

/** A span [start, end) of the input. */
public class StringRange {
    private final int start;
    private final int end;

    public StringRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static StringRange at(int pos) { return new StringRange(pos, pos); }
    public static StringRange between(int start, int end) { return new StringRange(start, end); }

    public static StringRange encompassing(StringRange a, StringRange b) {
        return new StringRange(Math.min(a.start, b.start), Math.max(a.end, b.end));
    }

    public int getStart() { return start; }
    public int getEnd() { return end; }
    public boolean isEmpty() { return start == end; }
}
