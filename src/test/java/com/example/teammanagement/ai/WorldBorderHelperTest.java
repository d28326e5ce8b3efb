package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** The border nudge: outside or within 8 blocks of the edge moves toward the centre; deeper inside does nothing. */
class WorldBorderHelperTest {
    @Test
    void nudgesOnlyNearOrBeyondTheEdge() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("border 1000 0 40");
        host.exec("spawn zombie 1010 64 0 inside");
        host.exec("spawn zombie 1015 64 0 edge");
        host.exec("spawn zombie 1030 64 0 outside");

        Mob inside = (Mob) host.entity("inside");
        assertFalse(WorldBorderHelper.maybeNudgeTowardWorldCenter(inside, 1.0), "10 blocks from the edge");
        assertNull(inside.m_21573_().m_26567_(), "left alone");
        for (String name : new String[] {"edge", "outside"}) {
            Mob mob = (Mob) host.entity(name);
            assertTrue(WorldBorderHelper.maybeNudgeTowardWorldCenter(mob, 1.0), name);
            assertTrue(mob.m_21573_().m_26567_().m_123341_() < mob.m_20185_() - 4, name + " heads for the centre");
        }
    }
}
