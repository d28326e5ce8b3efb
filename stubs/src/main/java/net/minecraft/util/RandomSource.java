// Stand-in for net.minecraft.util.RandomSource: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.util;

import java.util.Random;

/** A random number source, backed here by java.util.Random. */
public interface RandomSource {

    /** nextDouble in [0, 1) */
    double m_188500_();

    /** nextFloat in [0, 1) */
    float m_188501_();

    /** nextInt in [0, bound) */
    int m_188503_(int bound);

    /** Glue: a source with a random seed. */
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    /** The java.util.Random-backed source. */
    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }
    }
}
