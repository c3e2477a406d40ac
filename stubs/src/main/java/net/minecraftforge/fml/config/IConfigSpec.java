// Stand-in for the host (Minecraft/Forge): a config specification that can be written to a file.
package net.minecraftforge.fml.config;

public interface IConfigSpec {

    /** The TOML text of the config with its default values. */
    String toToml();
}
