// Stand-in for the host (Minecraft/Forge): the GUI font's metrics (6 px per character).
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        // A fixed width per character; Minecraft's widths vary by glyph.
        return text.length() * 6;
    }
}
