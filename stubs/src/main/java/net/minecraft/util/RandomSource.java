// Stand-in for the host (Minecraft/Forge): a random number source, seeded or not.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    /** A value in [min, max). */
    default int nextInt(int min, int max) { return min + nextInt(max - min); }

    /** A value in [min, max], both ends included. */
    default int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }

    static RandomSource create() { return new JavaRandom(new Random()); }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    /** Backed by java.util.Random. */
    record JavaRandom(Random random) implements RandomSource {
        public int nextInt() { return random.nextInt(); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
        public double nextGaussian() { return random.nextGaussian(); }
    }
}
