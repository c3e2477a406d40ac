// Stand-in for the host (Minecraft/Forge): a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt();
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();

    /** A value in [min, max], both ends included. */
    default int nextIntBetweenInclusive(int min, int max) { return min + nextInt(max - min + 1); }

    static RandomSource create(long seed) { return new JavaRandom(new Random(seed)); }

    /** Backed by java.util.Random. */
    record JavaRandom(Random random) implements RandomSource {
        public int nextInt() { return random.nextInt(); }
        public int nextInt(int bound) { return random.nextInt(bound); }
        public float nextFloat() { return random.nextFloat(); }
        public double nextDouble() { return random.nextDouble(); }
    }
}
