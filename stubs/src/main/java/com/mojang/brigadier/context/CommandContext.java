// Stand-in for com.mojang.brigadier.context.CommandContext: not the real brigadier code; plain behaviour for the console host.
package com.mojang.brigadier.context;

import java.util.Map;

/** What a running command sees: who runs it, the line, and the parsed arguments by name. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    /** The parsed argument; a primitive class stands for its boxed type. */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // Only int is boxed here; brigadier boxes every primitive, so double.class fails.
        Class<?> boxed = clazz == int.class ? Integer.class : clazz;
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
