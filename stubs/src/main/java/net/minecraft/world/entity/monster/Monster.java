// Stand-in for net.minecraft.world.entity.monster.Monster: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A hostile mob: targets the nearest player it sees within 16 blocks (target selector, priority 2). */
public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // The real Monster adds no goals here; each real hostile mob registers its own targets.
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** The instant hit of a ranged mob's shot: prints "[shot] shooter -> target" and hurts the target by 2. */
    protected void shoot(LivingEntity target) {
        System.out.println("[shot] " + m_7755_().getString() + " -> " + target.m_7755_().getString());
        target.m_6469_(new DamageSource(this), 2.0F);
    }
}
