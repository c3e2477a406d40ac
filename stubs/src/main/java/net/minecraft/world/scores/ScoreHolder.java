// Stand-in for the host (Minecraft/Forge): whoever holds scores, known by a scoreboard name.
package net.minecraft.world.scores;

public interface ScoreHolder {

    String getScoreboardName();

    static ScoreHolder forNameOnly(String name) {
        return () -> name;
    }
}
