// Stand-in for the host (Minecraft/Forge): the GUI font's metrics (6 px per character, 9 px lines).
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
