package com.example.teammanagement.team;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.orders.TeamOrders;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Keeps team mobs off friendly targets: a new target in the mob's own team, in an allied team that
 * is not secretly hostile, or one of its own team's suppression stands (team -(T+1)) is cancelled.
 */
public final class TeamTargetingEvents {
    private TeamTargetingEvents() {}

    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        LivingEntity mob = event.getEntity();
        LivingEntity target = event.getNewTarget();
        // A null new target (a target being cleared) always goes through.
        if (mob == null || target == null || mob.m_9236_().m_5776_()) return;
        int team = TeamManager.getTeamId(mob.m_20148_());
        // Only mobs with a positive team id are filtered; stands carry negative ids.
        if (team <= 0) return;
        int targetTeam = TeamManager.getTeamId(target.m_20148_());

        boolean friendly = AllianceManager.isFriendly(team, targetTeam);
        // The team's own stands are what TeamSuppressionGoal aims at while the SUPPRESSION order
        // stands, so they are only refused outside that order.
        boolean ownStand = targetTeam == -(team + 1) && TeamOrders.getOrder(team) != TeamOrders.Order.SUPPRESSION;
        // Example: team 3's stands are team -4, refused under every order but SUPPRESSION.
        if (friendly || ownStand) {
            event.setCanceled(true);
        }
    }
}
