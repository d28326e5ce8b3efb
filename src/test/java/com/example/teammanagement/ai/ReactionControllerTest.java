package com.example.teammanagement.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammanagement.orders.TeamOrders.Order;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** Reaction delays of 5 to 20 ticks: they pass, hold for the same order or enemy, and start over. */
class ReactionControllerTest {
    private static ConsoleHost host;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
    }

    @Test
    void anOrderDelayPassesAndANewOrderStartsOver() {
        host.exec("spawn zombie 1000 64 0 r1");
        Mob mob = (Mob) host.entity("r1");
        assertFalse(ReactionController.canReactToDirective(mob, Order.ONSLAUGHT), "no reaction at once");
        host.exec("tick 4");
        assertFalse(ReactionController.canReactToDirective(mob, Order.ONSLAUGHT), "at least 5 ticks");
        host.exec("tick 16");
        assertTrue(ReactionController.canReactToDirective(mob, Order.ONSLAUGHT), "at most 20 ticks");
        host.exec("tick 1");
        assertTrue(ReactionController.canReactToDirective(mob, Order.ONSLAUGHT), "stays ready for that order");
        assertFalse(ReactionController.canReactToDirective(mob, Order.RETREAT), "a new order waits again");
    }

    @Test
    void resetEnemyForgetsTheEnemysDelay() {
        host.exec("spawn zombie 2000 64 0 r2");
        host.exec("spawn villager 2000 64 5 v2");
        Mob mob = (Mob) host.entity("r2");
        LivingEntity enemy = (LivingEntity) host.entity("v2");
        assertFalse(ReactionController.canReactToEnemy(mob, enemy));
        host.exec("tick 20");
        assertTrue(ReactionController.canReactToEnemy(mob, enemy));
        ReactionController.resetEnemy(mob);
        assertFalse(ReactionController.canReactToEnemy(mob, enemy), "fresh delay after reset");
    }
}
