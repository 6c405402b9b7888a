// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier;

/** A piece of text shown to the user (Minecraft's Component implements it). */
public interface Message {
    String getString();
}
