// Stand-in for Sound Attract's com.example.soundattract.ai.LeaderAttractionGoal: not the real Sound Attract code; plain behaviour for the console host.
package com.example.soundattract.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** A plain goal that never starts: the team mod only adds, finds and removes it by class. */
public class LeaderAttractionGoal extends Goal {
    private final Mob mob;
    private final double speed;

    public LeaderAttractionGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
    }

    @Override
    public boolean m_8036_() {
        return false;
    }
}
