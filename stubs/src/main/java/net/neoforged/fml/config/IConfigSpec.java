// Stand-in for FML's IConfigSpec (the host).
package net.neoforged.fml.config;

public interface IConfigSpec {
}
