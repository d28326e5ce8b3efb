// Stand-in for net.minecraft.world.entity.monster.Enemy: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
