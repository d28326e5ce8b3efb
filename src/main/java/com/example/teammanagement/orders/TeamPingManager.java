/*
 * Keeps at most one focus target per team and lets callers read it back only while that target is
 * alive. A mob ping or a player ping checks that the target is an enemy and not a suppression
 * dummy. It then stores a FocusData stamped with game time and reports the target to TeamOrders as
 * a threat. Mob pings are also relayed by reflection to same-team players through the ping-wheel
 * classes when they are present. tickCleanup calls clearIfExpired for each focused team, which
 * drops the focus once the target is gone or the team's recorded contact has expired. Every public
 * entry point first checks the enableTeamPingSystem config.
 */
package com.example.teammanagement.orders;

import com.example.teammanagement.team.TeamManager;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Client-independent mob ping handler.
 * Stores one active focus target per team and lets AI reprioritize to that entity.
 */
public final class TeamPingManager {
    private TeamPingManager() {}

    /**
     * Immutable: a new focus replaces the whole map entry, so a reader never sees a target paired
     * with another ping's fields.
     */
    private static final class FocusData {
        private final UUID target;
        private final boolean fromPlayer; // true = leader ping, false = mob ping
        private final long lastUpdateTick;

        private FocusData(UUID target, boolean fromPlayer, long lastUpdateTick) {
            this.target = target;
            this.fromPlayer = fromPlayer;
            this.lastUpdateTick = lastUpdateTick;
        }
    }

    /**
     * Keyed by team id. Because it is a ConcurrentHashMap, tickCleanup can walk its key set while
     * clearIfExpired removes entries.
     */
    private static final Map<Integer, FocusData> FOCUS = new ConcurrentHashMap<>();
    /**
     * The class probe in isPingWheelPresent runs once; after that this flag makes it return the
     * cached result.
     */
    private static boolean pingWheelChecked = false;
    private static boolean pingWheelPresent = false;

    /**
     * Any throwable from reading the config counts as disabled, so every public entry point
     * refuses to act.
     */
    private static boolean enabled() {
        try { return com.example.teammanagement.config.TeamConfig.COMMON.enableTeamPingSystem.get(); } catch (Throwable ignored) { return false; }
    }

    @Nullable
    public static UUID getActiveTargetUuid(int teamId) {
        if (!enabled()) return null;
        FocusData data = FOCUS.get(teamId);
        if (data == null) return null;
        // Reading also cleans up: if the target can't be found in any level or is dead, the entry
        // is evicted before null is returned.
        LivingEntity entity = findEntityByUuid(data.target);
        if (entity == null || !entity.m_6084_()) {
            FOCUS.remove(teamId);
            return null;
        }
        return data.target;
    }

    @Nullable
    public static LivingEntity getActiveTargetEntity(int teamId) {
        // Goes through getActiveTargetUuid so that the enable check and the eviction of dead
        // targets happen before the entity is returned.
        UUID id = getActiveTargetUuid(teamId);
        if (id == null) return null;
        return findEntityByUuid(id);
    }

    /**
     * Mob-initiated ping. Ignores pings when another live focus already exists for the team.
     */
    public static boolean mobPing(Mob source, LivingEntity target) {
        if (!enabled()) return false;
        if (source == null || target == null) return false;
        int teamId = TeamManager.getTeamId(source.m_20148_());
        if (teamId <= 0) return false;
        // isValidEnemy already rejects this team's -(teamId + 1) dummies; isSuppressionDummy adds
        // the tagged armor stand and SUPPRESSION_TEAM_ID checks.
        if (!isValidEnemy(teamId, target)) return false;
        if (isSuppressionDummy(teamId, target)) return false;

        FocusData data = FOCUS.get(teamId);
        // A stale entry does not block a new ping. For example, if the focused target has died or
        // can't be found, the new ping overwrites the entry.
        LivingEntity current = (data == null) ? null : findEntityByUuid(data.target);
        if (current != null && current.m_6084_()) {
            // Existing active focus takes priority
            return false;
        }

        long now = source.m_9236_().m_46467_();
        FOCUS.put(teamId, new FocusData(target.m_20148_(), false, now));
        // reportThreat also writes the threat into each ally's last threat and messages any allied
        // leader who is a player.
        TeamOrders.reportThreat(teamId, target, now);

        // Only mob pings are relayed to the ping wheel; playerPing does not call this.
        tryForwardToPingWheel(source, target, teamId);
        return true;
    }

    /**
     * Player-initiated ping. Leader ping always overrides existing focus.
     */
    public static boolean playerPing(ServerPlayer player, LivingEntity target) {
        if (!enabled()) return false;
        if (player == null || target == null) return false;
        int teamId = TeamManager.getTeamId(player.m_20148_());
        if (teamId <= 0) return false;
        if (!isValidEnemy(teamId, target)) return false;
        if (isSuppressionDummy(teamId, target)) return false;

        // Reads the same clock that TeamOrders.getLastThreat compares against for expiry.
        long now = player.f_8924_.m_129783_().m_46467_();
        // Unlike mobPing, there is no liveness check on the existing focus, so a leader's ping
        // always replaces it.
        FOCUS.put(teamId, new FocusData(target.m_20148_(), true, now));
        TeamOrders.reportThreat(teamId, target, now);
        return true;
    }

    public static void clearIfExpired(int teamId, long gameTick) {
        // When the system is disabled, this clears focus for every team, not just teamId.
        if (!enabled()) { FOCUS.clear(); return; }
        FocusData data = FOCUS.get(teamId);
        if (data == null) return;
        LivingEntity target = findEntityByUuid(data.target);
        if (target == null || !target.m_6084_()) {
            FOCUS.remove(teamId);
            return;
        }
        // getLastThreat already returns null for a dead or expired threat. The threat it returns
        // may be a different entity from the focus target, because allies' reports also overwrite
        // this team's last threat.
        TeamOrders.ThreatInfo threat = TeamOrders.getLastThreat(teamId);
        // If no contact recorded or stale, drop focus
        if (threat == null) { FOCUS.remove(teamId); return; }
        // If the config read fails, ttl stays 0 and expiry is skipped. With ttl 200, a threat at
        // 1000 and gameTick 1201, 201 > 200, so the focus is dropped.
        long ttl = 0L;
        try { ttl = com.example.teammanagement.config.TeamConfig.COMMON.orderContactTtlTicks.get(); } catch (Throwable ignored) {}
        if (ttl > 0 && gameTick - threat.time > ttl) FOCUS.remove(teamId);
    }

    /** Per-server-tick cleanup to drop expired/dead focus targets. */
    public static void tickCleanup(net.minecraft.server.MinecraftServer server) {
        if (server == null) return;
        // Game time, the clock the threats are stamped with (the server's tick count restarts
        // with each start).
        long gameTick = server.m_129783_().m_46467_();
        // The iteration is weakly consistent, so removals made by clearIfExpired during the loop
        // are allowed.
        for (Integer teamId : FOCUS.keySet()) {
            clearIfExpired(teamId, gameTick);
        }
    }

    private static boolean isValidEnemy(int teamId, LivingEntity target) {
        if (target == null || !target.m_6084_()) return false;
        if (target instanceof net.minecraft.world.entity.player.Player pl) {
            if (pl.m_5833_() || pl.m_7500_()) return false;
        }
        int targetTeam = TeamManager.getTeamId(target.m_20148_());
        // Team ids below zero are used for suppression dummies; for example, team 3's dummies
        // carry id -4.
        if (teamId > 0 && targetTeam == -(teamId + 1)) return false; // team suppression dummies
        if (targetTeam == teamId) return false; // own team
        // Team 0 skips the alliance check. An ally is rejected unless it is marked as secretly
        // hostile.
        if (targetTeam != 0 && com.example.teammanagement.alliance.AllianceManager.isAllied(teamId, targetTeam)) {
            // Allow ping target if allied team secretly turned hostile
            if (!com.example.teammanagement.alliance.AllianceManager.isSecretHostile(teamId, targetTeam)) return false;
        }
        try {
            // When preventPassiveTargeting is on, targets with team 0 are rejected. If the config
            // read throws, this check is skipped and the target is accepted.
            if (com.example.teammanagement.config.TeamConfig.COMMON.preventPassiveTargeting.get() && targetTeam == 0) return false;
        } catch (Throwable ignored) {}
        return true;
    }

    private static boolean isSuppressionDummy(int teamId, LivingEntity target) {
        // Check Armor Stand
        if (target instanceof net.minecraft.world.entity.decoration.ArmorStand) {
            // Only an armor stand whose persistent data has SuppressionType set to "armor_stand"
            // counts as a dummy here.
            String st = target.getPersistentData().m_128461_("SuppressionType");
            if ("armor_stand".equals(st)) return true;
        }
        // Check Team ID (Enemy Team Suppression):
        // dummies for team X are registered to team -(X + 1).
        int targetTeam = TeamManager.getTeamId(target.m_20148_());
        if (teamId > 0 && targetTeam == -(teamId + 1)) return true;
        // Check Hostile Team ID (Neutral/Global Hostility):
        if (targetTeam == com.example.teammanagement.ai.TeamSuppressionGoal.SUPPRESSION_TEAM_ID) return true;
        
        return false;
    }

    private static void tryForwardToPingWheel(Mob source, LivingEntity target, int teamId) {
        if (source == null || target == null) return;
        if (!isPingWheelEnabled()) return;
        try {
            MinecraftServer server = source.m_20194_();
            if (server == null) return;
            // The packet receives the dimension as an int hash of the source level's dimension key
            // id.
            int dimension = source.m_9236_().m_46472_().m_135782_().hashCode();
            Object packet = buildPingWheelPacket(target.m_20182_(), target.m_20148_(), dimension, source.m_20148_());
            if (packet == null) return;
            // The lookups are repeated on every call; a missing class, field or method falls into
            // the catch and nothing is sent.
            Class<?> iPlatformCls = Class.forName("nx.pingwheel.common.platform.IPlatformNetworkService");
            Object instance = iPlatformCls.getField("INSTANCE").get(null);
            if (instance == null) return;
            Method sendToClient = iPlatformCls.getMethod("sendToClient", Class.forName("nx.pingwheel.common.network.IPacket"), ServerPlayer.class);
            // Only send ping wheel packets to team members, not to enemies/allies
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                // Only send to players in the same team
                if (TeamManager.getTeamId(p.m_20148_()) != teamId) continue;
                // The same packet object is sent to each player whose team id equals the pinging
                // mob's team.
                sendToClient.invoke(instance, packet, p);
            }
        } catch (Throwable ignored) {
            // Quietly ignore if ping-wheel is unavailable
        }
    }

    private static Object buildPingWheelPacket(Vec3 pos, UUID entityId, int dimension, UUID authorId) {
        try {
            Class<?> pktCls = Class.forName("nx.pingwheel.common.network.PingLocationS2CPacket");
            // The arguments passed to newInstance below must match this parameter list in order,
            // or the call throws and null is returned.
            java.lang.reflect.Constructor<?> ctor = pktCls.getConstructor(String.class, Vec3.class, UUID.class, int.class, int.class, UUID.class);
            return ctor.newInstance("", pos, entityId, 0, dimension, authorId);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean isPingWheelEnabled() {
        // If the config read fails, the integration stays on and the class probe alone decides.
        try { if (!com.example.teammanagement.config.TeamConfig.COMMON.enablePingWheelIntegration.get()) return false; } catch (Throwable ignored) {}
        return isPingWheelPresent();
    }

    private static boolean isPingWheelPresent() {
        if (pingWheelChecked) return pingWheelPresent;
        pingWheelChecked = true;
        try {
            Class.forName("nx.pingwheel.common.network.PingLocationS2CPacket");
            Class.forName("nx.pingwheel.common.platform.IPlatformNetworkService");
            pingWheelPresent = true;
        } catch (Throwable ignored) {
            pingWheelPresent = false;
        }
        return pingWheelPresent;
    }

    @Nullable
    private static LivingEntity findEntityByUuid(UUID uuid) {
        try {
            MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            if (server == null) return null;
            // Levels are searched in the server's order, and the first living entity with this
            // UUID is returned; a non-living match is skipped and the search moves on to the next
            // level.
            for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
                net.minecraft.world.entity.Entity entity = level.m_8791_(uuid);
                if (entity instanceof LivingEntity living) return living;
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
