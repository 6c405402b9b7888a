// Stand-in for NeoForge's Dist (the host).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
