package com.example.teammanagement.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Pushes a mob back inside the world border: runs while the mob is outside the border or within 8
 * blocks of its edge, moving it toward the border's centre.
 */
public class WorldBorderNudgeGoal extends Goal {
    private final Mob mob;
    private final double baseSpeed;

    public WorldBorderNudgeGoal(Mob mob, double baseSpeed) {
        this.mob = mob;
        this.baseSpeed = baseSpeed;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_9236_().m_5776_()) return false;
        // The start check itself issues the move, so the goal has no tick of its own. The same
        // call runs on every continue check and re-issues the path.
        return WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, baseSpeed);
    }

    @Override
    public boolean m_8045_() {
        // Keeps running only while the mob stays within the margin.
        return m_8036_();
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
