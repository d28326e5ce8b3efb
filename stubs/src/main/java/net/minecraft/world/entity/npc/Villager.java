// Stand-in for net.minecraft.world.entity.npc.Villager: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Passive: no goals of its own. */
public class Villager extends Mob {
    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
