// Stand-in for com.mojang.brigadier.LiteralMessage: not the real brigadier code; plain behaviour for the console host.
package com.mojang.brigadier;

/** A fixed text message. */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
