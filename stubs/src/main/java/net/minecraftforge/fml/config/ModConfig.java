// Stand-in for the host (Minecraft/Forge): a mod's registered config (type, spec, file name).
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public record ModConfig(Type type, IConfigSpec spec, String modId) {

    public enum Type {
        COMMON;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }

    /** Creates config/<file> under the game dir with the default values, unless it exists. */
    public Path load(Path gameDir) {
        Path file = gameDir.resolve("config").resolve(getFileName());
        try {
            Files.createDirectories(file.getParent());
            if (!Files.exists(file)) {
                Files.writeString(file, spec.toToml());
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not create config " + file, e);
        }
        return file;
    }
}
