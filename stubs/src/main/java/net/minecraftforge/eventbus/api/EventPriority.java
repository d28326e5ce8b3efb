// Stand-in for Forge's net.minecraftforge.eventbus.api.EventPriority: not the real Forge code; plain behaviour for the console host.
package net.minecraftforge.eventbus.api;

/** Listeners run from HIGHEST to LOWEST; within one priority in registration order. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
