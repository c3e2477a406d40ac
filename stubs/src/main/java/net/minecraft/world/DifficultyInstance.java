// Stand-in for the host (Minecraft/Forge): the local difficulty at a place, rising with the world's age.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    /** Effective difficulty: 0 on peaceful, else the base id plus up to 0.5 as the world ages over 60 days (moon phase scales it). */
    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonPhaseFactor) {
        this.base = base;
        float age = Math.min(1.0F, Math.max(0.0F, dayTime / (24000.0F * 60)));
        this.effective = base == Difficulty.PEACEFUL ? 0.0F : base.getId() + 0.5F * age * Math.max(0.0F, Math.min(1.0F, moonPhaseFactor));
    }

    public Difficulty getDifficulty() { return base; }
}
