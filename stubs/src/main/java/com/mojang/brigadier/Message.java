// Stand-in for com.mojang.brigadier.Message: not the real brigadier code; plain behaviour for the console host.
package com.mojang.brigadier;

/** A text shown to whoever runs a command. */
public interface Message {
    String getString();
}
