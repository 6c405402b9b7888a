// Stand-in for Minecraft's RandomSource (the host): a seeded random source.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    /**
     * This seeds from System.nanoTime alone, while Minecraft's RandomSource.create() takes its
     * seed from a unique-seed generator.
     */
    public static RandomSource create() {
        return new RandomSource(System.nanoTime());
    }

    /** A number in {@code [origin, bound)}. */
    public int nextInt(int origin, int bound) {
        if (origin >= bound) {
            throw new IllegalArgumentException("bound - origin is non positive");
        }
        return origin + random.nextInt(bound - origin);
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }

    public long nextLong() {
        return random.nextLong();
    }
}
