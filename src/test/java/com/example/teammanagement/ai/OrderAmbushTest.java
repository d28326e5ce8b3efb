package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import standin.host.ConsoleHost;

/** Job 4: on ambush the members take cover from the looked-at point. */
class OrderAmbushTest {
    @Test
    void membersTakeCoverFromTheLookedAtPoint() {
        ConsoleHost host = ConsoleHost.boot();
        host.exec("spawn zombie -1 64 4 a");
        host.exec("spawn zombie 1 64 4 b");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        // A wall across +Z with a gap in line with the members and the point looked at.
        host.exec("block -15 64 10 -2 65 10");
        host.exec("block 2 64 10 15 65 10");
        Vec3 point = new Vec3(0, 64.5, 40);
        assertTrue(!hidden(host, host.entity("a"), point), "exposed before the order");

        host.exec("look 0 64 40");
        assertTrue(host.exec("key ambush").stream().anyMatch(l -> l.contains("[bar Player] Ambush")));
        host.exec("tick 100");
        assertTrue(hidden(host, host.entity("a"), point) && hidden(host, host.entity("b"), point), host.exec("list").toString());
    }

    private static boolean hidden(ConsoleHost host, Entity e, Vec3 from) {
        Vec3 eyes = e.m_20182_().m_82520_(0, 1.5, 0);
        return host.level().m_45547_(new ClipContext(from, eyes, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null))
                .m_6662_() == HitResult.Type.BLOCK;
    }
}
