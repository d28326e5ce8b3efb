// Stand-in for Sound Attract's com.example.soundattract.ai.FollowLeaderGoal: not the real Sound Attract code; plain behaviour for the console host.
package com.example.soundattract.ai;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Moves the mob toward the leader that MobGroupManager's data maps it to (uuidToLeader), while it
 * is more than 6 blocks away.
 */
public class FollowLeaderGoal extends Goal {
    private static final double FOLLOW_DISTANCE_SQR = 6.0D * 6.0D;

    private final Mob mob;
    private final double speed;
    private Mob leader;
    private int repathTicks;

    public FollowLeaderGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    private Mob findLeader() {
        if (mob.m_9236_() == null) {
            return null;
        }
        MobGroupManager.PerWorldData data = MobGroupManager.getData(mob.m_9236_().m_46472_().m_135782_());
        Mob l = data.uuidToLeader.get(mob.m_20148_());
        if (l == null || l == mob || !l.m_6084_() || l.m_9236_() != mob.m_9236_()) {
            return null;
        }
        return l;
    }

    @Override
    public boolean m_8036_() {
        Mob l = findLeader();
        if (l == null || mob.m_20280_(l) <= FOLLOW_DISTANCE_SQR) {
            return false;
        }
        leader = l;
        return true;
    }

    @Override
    public boolean m_8045_() {
        Mob l = findLeader();
        return l != null && l == leader && mob.m_20280_(l) > FOLLOW_DISTANCE_SQR;
    }

    @Override
    public void m_8056_() {
        repathTicks = 0;
    }

    @Override
    public void m_8037_() {
        if (leader == null) {
            return;
        }
        if (--repathTicks <= 0) {
            repathTicks = 10;
            mob.m_21573_().m_5624_(leader, speed);
        }
    }

    @Override
    public void m_8041_() {
        leader = null;
        mob.m_21573_().m_26573_();
    }
}
