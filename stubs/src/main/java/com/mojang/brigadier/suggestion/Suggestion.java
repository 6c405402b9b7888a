// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

/** A text proposed to replace a range of the input. */
public class Suggestion {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() { return range; }
    public String getText() { return text; }
}
