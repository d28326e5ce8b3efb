package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import standin.host.ConsoleHost;

/** Job 4: on ambush the members take cover from the looked-at point and hold their fire. */
class OrderAmbushTest {
    @Test
    void membersTakeCoverFromTheLookedAtPointAndHoldTheirFire() {
        ConsoleHost host = ConsoleHost.boot();
        // Seven zombies at x = -3..3 on z=0, between the player at z=-4 and the walls at z=6.
        for (int i = 1; i <= 7; i++) host.exec("spawn zombie " + (i - 4) + " 64 0 m" + i);
        host.exec("tp 0.5 64 -4");
        host.exec("/team create Red");
        host.exec("/team recruit 8");
        // Two short walls across +Z, left and right of the members; a villager in their view.
        host.exec("block -9 64 6 -5 65 6");
        host.exec("block 5 64 6 9 65 6");
        host.exec("spawn villager 4 64 3 v");
        Vec3 point = new Vec3(0, 64.5, 40);
        // The member must start exposed, or the hidden checks after the order would prove nothing.
        assertTrue(!hidden(host, host.entity("m4"), point), "exposed before the order");

        host.exec("look 0 64 40");
        assertTrue(host.exec("key ambush").stream().anyMatch(l -> l.contains("[bar Player] Ambush")));
        // The members share 16 path tries a tick, so seven of them search over a few rounds.
        for (int t = 0; t < 600 && !allHidden(host, point); t += 20) host.exec("tick 20");
        List<String> list = host.exec("list");
        // 20.0 is a villager's full health, so no member hit it while taking cover.
        assertTrue(list.stream().anyMatch(l -> l.startsWith("v ") && l.contains("health=20.0")), "the villager unhurt: " + list);
        for (int i = 1; i <= 7; i++) assertTrue(hidden(host, host.entity("m" + i), point), "m" + i + " hidden: " + list);

        // Members on the team's focus let go of it when an ambush is ordered.
        host.exec("key march");
        // The player strikes the villager so that it becomes the team's focus for the members to
        // drop.
        host.exec("attack Player v 1");
        host.exec("tick 20");
        host.exec("key ambush");
        host.exec("tick 2");
        LivingEntity v = (LivingEntity) host.entity("v");
        // Health is read after the ambush is in force, so a hit made before it does not count.
        float health = v.m_21223_();
        host.exec("tick 60");
        assertEquals(health, v.m_21223_(), host.exec("list").toString());
    }

    private static boolean allHidden(ConsoleHost host, Vec3 from) {
        for (int i = 1; i <= 7; i++) if (!hidden(host, host.entity("m" + i), from)) return false;
        return true;
    }

    private static boolean hidden(ConsoleHost host, Entity e, Vec3 from) {
        // 1.5 blocks up stands for the eyes; a block hit on the ray from the point means the
        // member is in cover.
        Vec3 eyes = e.m_20182_().m_82520_(0, 1.5, 0);
        return host.level().m_45547_(new ClipContext(from, eyes, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null))
                .m_6662_() == HitResult.Type.BLOCK;
    }
}
