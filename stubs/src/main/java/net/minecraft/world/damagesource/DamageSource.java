// Stand-in for net.minecraft.world.damagesource.DamageSource: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What dealt a hit: here only the attacker (null for no attacker). */
public class DamageSource {
    private final Entity attacker;

    /** Glue: a hit from the attacker (nullable). */
    public DamageSource(Entity attacker) {
        this.attacker = attacker;
    }

    /** getEntity: the attacker. */
    public Entity m_7639_() {
        return attacker;
    }

    @Override
    public String toString() {
        return "DamageSource(" + attacker + ")";
    }
}
