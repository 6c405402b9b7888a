// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier;

/** A plain-text {@link Message}. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() { return string; }
}
