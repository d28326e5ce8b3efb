// Stand-in for Sound Attract's com.example.soundattract.config.SoundAttractConfig: not the real Sound Attract code; plain behaviour for the console host.
package com.example.soundattract.config;

/** Sound Attract's common config: two values with their defaults, read through get(). */
public final class SoundAttractConfig {
    public static final Common COMMON = new Common();

    private SoundAttractConfig() {
    }

    public static final class Common {
        public final Value<Double> mobMoveSpeed = new Value<>(1.15D);
        public final Value<Boolean> edgeMobSmartBehavior = new Value<>(false);
    }

    /** A config value (in the real mod a ForgeConfigSpec value). */
    public static final class Value<T> {
        private final T value;

        Value(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }
    }
}
