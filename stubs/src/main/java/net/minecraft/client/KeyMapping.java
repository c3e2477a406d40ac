// Stand-in for the host (Minecraft/Forge): a named key binding that counts the clicks of its key until they are consumed.
package net.minecraft.client;

public class KeyMapping {
    final int key;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        // Name and category are ignored here; Minecraft's KeyMapping keeps both.
        this.key = keyCode;
    }

    void click() {
        clickCount++;
    }

    /** True once for each click not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
