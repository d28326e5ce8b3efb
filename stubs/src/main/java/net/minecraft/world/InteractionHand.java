// Stand-in for net.minecraft.world.InteractionHand: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world;

/** The hands of a living entity. */
public enum InteractionHand {
    /**
     * The real enum also has OFF_HAND.
     */
    MAIN_HAND
}
