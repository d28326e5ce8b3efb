// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * A list of typed config values. Until a config file is attached (ModLoadingContext.registerConfig)
 * every value reads as its default. Values read from the file are corrected: a value of the wrong
 * type becomes the default, a number out of range is clamped into the range.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        // Only stores the config, unlike Forge, whose spec also corrects an incorrect config and
        // saves it as it is accepted.
        this.config = data;
    }

    @Override
    public int correct(CommentedConfig data) {
        int changed = 0;
        // Goes over the spec's own values only; Forge's correct also removes entries the spec does
        // not define, which stay in the config here.
        for (ConfigValue<?> v : values) {
            Object raw = data.get(v.path);
            Object fixed = v.correct(raw);
            if (raw == null || !fixed.equals(raw)) {
                data.set(v.path, fixed);
                changed++;
            }
            String comment = v.fullComment();
            if (comment != null) data.setComment(v.path, comment);
        }
        return changed;
    }

    private void saveFile() {
        if (config instanceof FileConfig file) file.save();
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        public Builder() {
        }

        /** The comment for the next value. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, takeComment()));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            checkRange(path, defaultValue, min, max);
            return add(new IntValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            checkRange(path, defaultValue, min, max);
            return add(new DoubleValue(fullPath(path), defaultValue, min, max, takeComment()));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values));
            for (ConfigValue<?> v : values) v.spec = spec;
            return spec;
        }

        private static void checkRange(String path, double def, double min, double max) {
            if (min > max || def < min || def > max) {
                throw new IllegalArgumentException("Default value of " + path + " (" + def + ") is outside " + min + " ~ " + max);
            }
        }

        private List<String> fullPath(String path) {
            return Collections.unmodifiableList(split(path));
        }

        private String takeComment() {
            String c = pendingComment;
            pendingComment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            for (ConfigValue<?> v : values) {
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Duplicate config entry " + String.join(".", value.path));
            }
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            if (defaultValue == null) throw new IllegalArgumentException("Config default must not be null: " + path);
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        /** The value in the loaded file, or the default before the file is loaded. */
        public T get() {
            if (spec == null || spec.config == null) return defaultValue;
            // Corrects the stored value on every call and keeps no cache, unlike Forge, which
            // returns the stored value as read and caches it until reload.
            return correct(spec.config.get(path));
        }

        /** Writes the value into the loaded config and saves the file. */
        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot set config value " + String.join(".", path) + " before the config is loaded");
            }
            spec.config.set(path, value);
            // Saves the file on every set, unlike Forge, whose set only changes the value and
            // leaves writing the file to save().
            save();
        }

        public void save() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot save config value " + String.join(".", path) + " before the config is loaded");
            }
            spec.saveFile();
        }

        /** The usable form of a value read from the file; the default when it has the wrong type. */
        @SuppressWarnings("unchecked")
        T correct(Object raw) {
            if (raw != null && defaultValue.getClass().isInstance(raw)) return (T) raw;
            return defaultValue;
        }

        String fullComment() {
            return comment;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    private static boolean isIntegral(Object raw) {
        return raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte;
    }

    private static String withRange(String comment, Object min, Object max) {
        String range = "Range: " + min + " ~ " + max;
        return comment == null ? range : comment + "\n" + range;
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Object raw) {
            if (!isIntegral(raw)) return defaultValue;
            long v = ((Number) raw).longValue();
            return (int) Math.max(min, Math.min(max, v));
        }

        @Override
        String fullComment() {
            return withRange(comment, min, max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Object raw) {
            if (!(raw instanceof Number n) || Double.isNaN(n.doubleValue())) return defaultValue;
            return Math.max(min, Math.min(max, n.doubleValue()));
        }

        @Override
        String fullComment() {
            return withRange(comment, min, max);
        }
    }
}
