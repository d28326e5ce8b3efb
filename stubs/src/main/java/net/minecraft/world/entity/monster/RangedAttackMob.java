// Stand-in for net.minecraft.world.entity.monster.RangedAttackMob: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    /** performRangedAttack(target, power) */
    void m_6504_(LivingEntity target, float power);
}
