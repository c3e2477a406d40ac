// Stand-in for the host (Minecraft/Forge): how a score's number is shown (null means the default).
package net.minecraft.network.chat.numbers;

public interface NumberFormat {
}
