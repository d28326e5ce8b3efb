/*
 * Makes a team mob target and look at the entity its team has pinged, on the server only and while
 * the ping system is on. The start check resolves the mob's team and refuses deserters and teams
 * under a RETREAT or AMBUSH order. It then takes the active ping target if isValidTarget accepts
 * it and, when the config asks for it, the mob can see it. The continue check keeps going only
 * while the ping still names the same UUID, so a new ping ends this run and the next start check
 * picks up the new target.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.orders.TeamPingManager;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;

/**
 * When a player issues a team ping, make teammates focus that specific target entity.
 */
public class TeamFocusTargetGoal extends Goal {
    private final Mob mob;
    private LivingEntity focusTarget;
    /**
     * UUID of the focused entity, compared with the active ping in m_8045_ to notice when the team
     * pings something else.
     */
    private UUID focusUuid;
    /**
     * Set in m_8036_ and reused by m_8045_ without being read again, so orders and pings are read
     * for the team the mob had when the goal started.
     */
    private int teamId;

    public TeamFocusTargetGoal(Mob mob) {
        this.mob = mob;
        // Claims the TARGET and LOOK flags, so goals that need either flag cannot run alongside
        // this one.
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Only runs for the server-side world.
        if (mob.m_9236_().m_5776_())
            return false;
        if (!TeamConfig.COMMON.enableTeamPingSystem.get())
            return false;

        teamId = TeamManager.getTeamId(mob.m_20148_());
        if (teamId <= 0)
            return false;
        if (TeamManager.getRole(mob.m_20148_()) == TeamRole.DESERTER)
            return false;

        // Do not focus during RETREAT or AMBUSH
        var order = TeamOrders.getOrder(teamId);
        if (order == TeamOrders.Order.RETREAT
                || order == TeamOrders.Order.AMBUSH) {
            return false;
        }

        LivingEntity t = TeamPingManager.getActiveTargetEntity(teamId);
        if (t != null && isValidTarget(t, teamId)) {
            // When visibility is required, an unseen ping target refuses the goal before anything
            // is stored.
            if (requiresVisibility() && !DetectionUtil.isSeenBy(mob, t))
                return false;
            focusTarget = t; focusUuid = t.m_20148_();
            return true;
        }
        return false;
    }

    @Override
    public void m_8056_() {
        if (focusTarget == null) return;
        mob.m_6710_(focusTarget);
        mob.m_21561_(true);
        // The look-control call is wrapped so that a throw there still leaves the target set
        // above.
        try { mob.m_21563_().m_24960_(focusTarget, 30.0F, 30.0F); } catch (Throwable ignored) {}
    }

    @Override
    public boolean m_8045_() {
        if (focusUuid == null) return false;
        // A RETREAT or AMBUSH order given while focusing ends the focus, as canUse refuses it,
        // and drops the target it held
        var order = TeamOrders.getOrder(teamId);
        if (order == TeamOrders.Order.RETREAT || order == TeamOrders.Order.AMBUSH) {
            // Clears the target only while it is still the focus, so a target that another goal
            // chose is kept.
            if (mob.m_5448_() == focusTarget) mob.m_6710_(null);
            return false;
        }
        LivingEntity t = TeamPingManager.getActiveTargetEntity(teamId);
        if (t == null || !t.m_6084_()) return false;
        // A ping on a different entity ends the focus, even if the old entity is still a valid
        // target.
        if (!focusUuid.equals(t.m_20148_())) return false;
        if (!isValidTarget(t, teamId)) return false;
        if (requiresVisibility() && !DetectionUtil.isSeenBy(mob, t))
            return false;
        // Refreshes the held reference from the ping lookup, so that m_8037_ acts on the entity
        // the ping currently resolves to.
        focusTarget = t;
        return true;
    }

    @Override
    public void m_8037_() {
        if (focusTarget == null) return;
        // Puts the focus back each tick if another goal has swapped the mob's target.
        if (mob.m_5448_() != focusTarget) {
            mob.m_6710_(focusTarget);
            mob.m_21561_(true);
        }
        try { mob.m_21563_().m_24960_(focusTarget, 30.0F, 30.0F); } catch (Throwable ignored) {}
    }

    @Override
    public void m_8041_() {
        focusTarget = null; focusUuid = null;
    }

    private boolean requiresVisibility() {
        try {
            return TeamConfig.COMMON.pingFocusRequiresVisibility.get();
        } catch (Throwable ignored) {
            // Falls back to true when the config value cannot be read, so a failing read keeps the
            // stricter rule.
            return true;
        }
    }

    /**
     * Accepts a focus target only if it is alive and is not a spectator or creative player. It
     * must also not be a suppression armor stand, this team, one of this team's stands or the
     * suppression team, nor an ally unless that ally is flagged secret-hostile.
     */
    static boolean isValidTarget(LivingEntity t, int teamId) {
        if (t == null || !t.m_6084_())
            return false;
        if (t instanceof Player pl && (pl.m_5833_() || pl.m_7500_()))
            return false;
        if (t instanceof ArmorStand) {
            // Armor stands whose persistent data marks SuppressionType as armor_stand are refused
            // whatever their team.
            String st = t.getPersistentData().m_128461_("SuppressionType");
            if ("armor_stand".equals(st))
                return false;
        }

        int targetTeam = TeamManager.getTeamId(t.m_20148_());
        // A target whose team id is -(teamId + 1) is one of this team's suppression stands, so
        // with teamId 3 an entity with id -4 is skipped.
        if (teamId > 0 && targetTeam == -(teamId + 1))
            return false; // ignore own stands
        // SUPPRESSION_TEAM_ID is never focused, whatever this mob's team.
        if (targetTeam == TeamSuppressionGoal.SUPPRESSION_TEAM_ID)
            return false;
        if (targetTeam == teamId)
            return false;

        // Respect alliances unless a secret-hostile flag is set
        if (targetTeam != 0 && AllianceManager.isAllied(teamId, targetTeam)) {
            if (!AllianceManager.isSecretHostile(teamId, targetTeam)) {
                return false; // friendly => don't engage
            }
            // secret hostile => allow engagement
        }

        // If reading preventPassiveTargeting throws, this check is skipped and the target is
        // accepted.
        try {
            if (TeamConfig.COMMON.preventPassiveTargeting.get() && targetTeam == 0)
                return false;
        } catch (Throwable ignored) {
        }
        return true;
    }
}
