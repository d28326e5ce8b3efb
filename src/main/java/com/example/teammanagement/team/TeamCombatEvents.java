package com.example.teammanagement.team;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.orders.TeamPingManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Combat feeds the order and ping systems: a team member hurt by an outsider (an ally only while
 * secretly hostile) reports the attacker as the team's threat (a mob victim also pings it as the
 * team's focus), and a team player hitting an outsider pings the victim for the team.
 */
public final class TeamCombatEvents {
    private TeamCombatEvents() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim == null || victim.m_9236_().m_5776_()) return;
        Entity source = event.getSource().m_7639_();
        // Anything other than a living attacker, including no attacker at all, ends here, and so
        // does a hit on itself.
        if (!(source instanceof LivingEntity attacker) || attacker == victim) return;

        long now = victim.m_9236_().m_46467_();
        int victimTeam = TeamManager.getTeamId(victim.m_20148_());
        int attackerTeam = TeamManager.getTeamId(attacker.m_20148_());

        // Only team members report; an attacker counts unless isFriendly says its team is friendly
        // to the victim's.
        if (victimTeam > 0 && !AllianceManager.isFriendly(victimTeam, attackerTeam)) {
            // A mob ping that takes also reports the threat; reporting it again would tell the
            // allied leaders twice.
            if (!(victim instanceof Mob mob && TeamPingManager.mobPing(mob, attacker))) {
                TeamOrders.reportThreat(victimTeam, attacker, now);
            }
        }
        // Any victim outside the player's own team qualifies, including allied-team members and
        // entities with no team.
        if (attacker instanceof ServerPlayer player && attackerTeam > 0 && victimTeam != attackerTeam) {
            TeamPingManager.playerPing(player, victim);
        }
    }
}
