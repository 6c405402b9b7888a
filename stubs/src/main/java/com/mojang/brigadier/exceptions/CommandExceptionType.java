// Stand-in for Mojang's Brigadier (the host's command library): a small working replacement written from this mod's calls.
package com.mojang.brigadier.exceptions;

/** Marks a kind of command error. */
public interface CommandExceptionType {
}
