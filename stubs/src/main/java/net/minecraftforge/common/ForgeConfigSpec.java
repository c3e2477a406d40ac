// Stand-in for the host (Minecraft/Forge): a built config specification (no values defined yet).
package net.minecraftforge.common;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec {

    private ForgeConfigSpec() {
    }

    @Override
    public String toToml() {
        return "";
    }

    public static class Builder {

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }
}
