// Stand-in for net.minecraft.world.entity.monster.Skeleton: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Holds a bow and shoots with RangedAttackGoal; a shot is an instant hit. */
public class Skeleton extends Monster implements RangedAttackMob {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
        m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42411_));
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        f_21345_.m_25352_(4, new RangedAttackGoal(this, 1.0D, 20, 15.0F));
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        // Real skeletons fire an arrow; this stub hurts the target at once.
        shoot(target);
    }
}
