// Stand-in for FML's ModConfig (the host).
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP
    }
}
