package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** The limiter leaves a mob moving to (about) the same point alone, and always re-asks idle navigation. */
class NavLimiterTest {
    @Test
    void skipsTheSamePointButReasksWhenIdleOrElsewhere() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn zombie 1000 64 0 n1");
        Mob mob = (Mob) host.entity("n1");
        PathNavigation nav = mob.m_21573_();

        assertTrue(NavLimiter.maybeMoveTo(mob, 1000.5, 64, 20.5, 1.0));
        assertFalse(NavLimiter.maybeMoveTo(mob, 1000.9, 64, 20.9, 1.0), "within 1 block: left alone");
        assertTrue(NavLimiter.maybeMoveTo(mob, 1003.5, 64, 20.5, 1.0), "another point is asked");
        assertEquals(1003, nav.m_26567_().m_123341_());

        nav.m_26573_();
        assertTrue(NavLimiter.maybeMoveTo(mob, 1003.5, 64, 20.5, 1.0), "idle navigation is re-asked");
        assertFalse(nav.m_26571_(), "moving again");
    }
}
