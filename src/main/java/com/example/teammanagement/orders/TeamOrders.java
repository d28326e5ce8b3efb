package com.example.teammanagement.orders;

import com.example.teammanagement.team.TeamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Centralized order state and helpers for team-level commands. */
public final class TeamOrders {
    private TeamOrders() {}
    
    /**
     * NONE is also what getOrder reports for a team that has never been given an order.
     */
    public enum Order { NONE, RETREAT, ONSLAUGHT, AMBUSH, MARCH, SUPPRESSION }
    
    /** Cached threat information for warnings/retreat decisions. */
    public static final class ThreatInfo {
        /**
         * The same instance is stored for the reporting team and for every ally, so it is never
         * mutated after construction.
         */
        public final Vec3 pos; public final String name; public final long time; public final UUID entityUuid;
        public ThreatInfo(Vec3 pos, String name, long time, UUID entityUuid){ this.pos=pos; this.name=name; this.time=time; this.entityUuid=entityUuid; }
    }
    
    // State
    private static final Map<Integer, Order> CURRENT = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Integer, ThreatInfo> LAST_THREAT = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Integer, java.util.UUID> RETREAT_TARGET = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Map<Integer, java.util.UUID> MARCH_COMMANDER = new java.util.concurrent.ConcurrentHashMap<>();
    
    // ====== Order State Management ======
    
    public static void clear(int teamId){ 
        // Going through setOrder also drops suppression targets; the removes after it repeat what
        // setOrder already does for NONE.
        setOrder(teamId, Order.NONE); 
        RETREAT_TARGET.remove(teamId); 
        MARCH_COMMANDER.remove(teamId); 
        LookoutManager.clear(teamId); 
    }
    
    public static void setOrder(int teamId, Order order){ 
        // Team ids of zero or below mean no team (or a suppression dummy team), so they never get
        // an order.
        if (teamId <= 0) return; 
        CURRENT.put(teamId, order); 
        // Side data belongs to one order only, so switching orders drops a stale retreat target or
        // march commander.
        if (order != Order.RETREAT) RETREAT_TARGET.remove(teamId); 
        if (order != Order.MARCH) MARCH_COMMANDER.remove(teamId);
        if (order != Order.SUPPRESSION) {
            com.example.teammanagement.ai.TeamSuppressionGoal.removeTeamSuppressionTargets(teamId);
        }
        LookoutManager.clear(teamId);
    }
    
    /**
     * Unlike setOrder, this does not clear suppression targets or the march commander.
     */
    public static void setRetreatOrder(int teamId, java.util.UUID commanderUuid){ 
        if (teamId <= 0) return; 
        CURRENT.put(teamId, Order.RETREAT); 
        RETREAT_TARGET.put(teamId, commanderUuid); 
        LookoutManager.clear(teamId); 
    }
    
    public static java.util.UUID getRetreatTarget(int teamId){ 
        return RETREAT_TARGET.get(teamId); 
    }
    
    /**
     * A null commander keeps any previously stored commander rather than clearing it.
     */
    public static void setMarchOrder(int teamId, java.util.UUID commanderUuid){ 
        if (teamId <= 0) return; 
        CURRENT.put(teamId, Order.MARCH); 
        if (commanderUuid != null) { 
            MARCH_COMMANDER.put(teamId, commanderUuid); 
        } 
        LookoutManager.clear(teamId); 
    }
    
    public static java.util.UUID getMarchCommander(int teamId){ 
        return MARCH_COMMANDER.get(teamId); 
    }
    
    public static Order getOrder(int teamId){ 
        return CURRENT.getOrDefault(teamId, Order.NONE); 
    }
    
    public static void reportThreat(int teamId, Vec3 pos, String name, long time, java.util.UUID entityUuid){
        if (teamId <= 0) return;
        
        // If this threat is a suppression target, force the name to "Suppression Target"
        String effectiveName = name;
        // The lookup only changes the displayed name, so any failure falls back to the name passed
        // in.
        try {
            if (entityUuid != null) {
                net.minecraft.world.entity.LivingEntity e = findEntityByUuid(entityUuid);
                if (e != null) {
                    if (e instanceof net.minecraft.world.entity.decoration.ArmorStand) {
                        String st = e.getPersistentData().m_128461_("SuppressionType");
                        if ("armor_stand".equals(st)) effectiveName = "Suppression Target";
                    }
                    
                    // If it is an enemy team's dummy, force it to Suppression Target
                    int entityTeam = com.example.teammanagement.team.TeamManager.getTeamId(e.m_20148_());
                    // Suppression dummies for team X are registered under team -(X + 1), e.g. team
                    // 3 owns dummies in team -4.
                    if (teamId > 0 && entityTeam == -(teamId + 1)) {
                        effectiveName = "Suppression Target";
                    }
                }
            }
        } catch (Throwable ignored) {}

        ThreatInfo threat = new ThreatInfo(pos, effectiveName, time, entityUuid);
        LAST_THREAT.put(teamId, threat);
        
        // Notify allied teams of this threat
        java.util.Set<Integer> allies = com.example.teammanagement.alliance.AllianceManager.getAllianceMembers(teamId);
        for (Integer allyTeamId : allies) {
            // Alliance membership may include the reporting team itself, which was already stored
            // above.
            if (allyTeamId == teamId) continue; // Don't notify about own team
            
            // Store threat for allied team too (for their AI to respond)
            LAST_THREAT.put(allyTeamId, threat); // Use same threat object
            
            // Send notification to allied team leader
            net.minecraft.world.entity.LivingEntity allyLeader = TeamManager.getLeaderEntity(allyTeamId);
            if (allyLeader instanceof net.minecraft.server.level.ServerPlayer) {
                net.minecraft.server.level.ServerPlayer player = (net.minecraft.server.level.ServerPlayer) allyLeader;
                
                // Calculate direction and distance from allied leader
                Vec3 leaderPos = player.m_20182_();
                double dx = pos.f_82479_ - leaderPos.f_82479_;
                double dz = pos.f_82481_ - leaderPos.f_82481_;
                double dist = Math.sqrt(dx * dx + dz * dz);
                
                String dir = getDirection(dx, dz);
                // Distance is horizontal only and truncated, e.g. dx 30 and dz 40 give "(50m)";
                // the ally sees the caller's name, not the suppression override.
                String msg = "§6[Allied] Threat " + dir + " (" + (int)dist + "m)" + 
                        (name != null && !name.isEmpty() ? ": " + name : "");
                
                player.m_5661_(Component.m_237113_(msg), true);
            }
        }
    }
    
    /** Get direction name from delta coordinates. */
    private static String getDirection(double dx, double dz) {
        // Negating dz makes 0 degrees point toward -Z (north) and 90 toward +X (east), so the
        // bearing increases clockwise in Minecraft's compass.
        double ang = Math.toDegrees(Math.atan2(dx, -dz));
        if (ang < 0) ang += 360.0;
        // Adding half a sector centres each 45-degree slice on its direction, e.g. 340 degrees
        // gives floor(362.5 / 45) = 8, masked to 0, which is N.
        int idx = (int)Math.floor((ang + 22.5) / 45.0) & 7;
        return switch (idx) { 
            case 0 -> "N"; 
            case 1 -> "NE"; 
            case 2 -> "E"; 
            case 3 -> "SE"; 
            case 4 -> "S"; 
            case 5 -> "SW"; 
            case 6 -> "W"; 
            default -> "NW"; 
        };
    }
    
    public static void reportThreat(int teamId, LivingEntity attacker, long time){
        if (teamId <= 0 || attacker == null) return;
        // Name, position and UUID are read at report time, so later movement is not tracked.
        reportThreat(teamId, attacker.m_20182_(), attacker.m_7755_().getString(), time, attacker.m_20148_());
    }
    
    public static ThreatInfo getLastThreat(int teamId){
        ThreatInfo t = LAST_THREAT.get(teamId);
        if (t == null) return null;
        
        // Check if threat entity is dead
        if (t.entityUuid != null) {
            net.minecraft.world.entity.LivingEntity entity = findEntityByUuid(t.entityUuid);
            // A threat whose entity is gone from every loaded level or dead is dropped, so an
            // unloaded entity also ends the threat.
            if (entity == null || !entity.m_6084_()) {
                LAST_THREAT.remove(teamId);
                return null;
            }
        }
        
        // Check time-to-live
        long ttl = com.example.teammanagement.config.TeamConfig.COMMON.orderContactTtlTicks.get();
        long now = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer().m_129783_().m_46467_();
        if (ttl > 0 && (now - t.time) > ttl){ 
            LAST_THREAT.remove(teamId); 
            return null; 
        }
        return t;
    }
    
    private static net.minecraft.world.entity.LivingEntity findEntityByUuid(java.util.UUID uuid) {
        try {
            net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            if (server == null) return null;
            
            // Every dimension is searched because the UUID carries no level.
            for (net.minecraft.server.level.ServerLevel level : server.m_129785_()) {
                net.minecraft.world.entity.Entity entity = level.m_8791_(uuid);
                if (entity instanceof net.minecraft.world.entity.LivingEntity) {
                    return (net.minecraft.world.entity.LivingEntity) entity;
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        return null;
    }
    
    // ===== Leader Detection & Order System =====
    
    /**
     * Check if a player is the leader of their team
     */
    public static boolean isLeader(net.minecraft.server.level.ServerPlayer player) {
        // Team ids of zero or below mean the player has no commandable team.
        int teamId = TeamManager.getTeamId(player.m_20148_());
        if (teamId <= 0) return false;
        
        UUID leaderUuid = TeamManager.getLeaderUUID(teamId);
        return leaderUuid != null && leaderUuid.equals(player.m_20148_());
    }
    
    /**
     * Teams a player can command: own team and AI-controlled allied teams.
     * Only the leader of their own team can issue commands
     */
    public static List<Integer> getControllableTeams(net.minecraft.server.level.ServerPlayer player) {
        List<Integer> result = new ArrayList<>();
        
        int ownTeam = TeamManager.getTeamId(player.m_20148_());
        if (ownTeam <= 0) return result;
        
        // Check if player is leader of own team
        UUID ownLeader = TeamManager.getLeaderUUID(ownTeam);
        if (ownLeader == null || !ownLeader.equals(player.m_20148_())) {
            return result; // Not a leader, can't command anyone
        }
        
        // Add own team
        result.add(ownTeam);
        
        // Add allied teams that are controlled by AI (not by players)
        java.util.Set<Integer> allies = com.example.teammanagement.alliance.AllianceManager.getAllianceMembers(ownTeam);
        for (Integer allyTeamId : allies) {
            // The alliance set may contain the own team, which was already added.
            if (allyTeamId.equals(ownTeam)) continue;
            
            // Check if allied team is controlled by a player
            net.minecraft.world.entity.LivingEntity allyLeader = TeamManager.getLeaderEntity(allyTeamId);
            // An ally with no resolvable leader entity is left out, because it cannot be proven to
            // be AI-led.
            if (allyLeader != null && !(allyLeader instanceof net.minecraft.server.level.ServerPlayer)) {
                // Allied team is AI-controlled, can be commanded
                result.add(allyTeamId);
            }
        }
        
        return result;
    }
    
    /**
     * Check if a player can command a specific team
     */
    public static boolean canCommandTeam(net.minecraft.server.level.ServerPlayer player, int targetTeamId) {
        int ownTeam = TeamManager.getTeamId(player.m_20148_());
        if (ownTeam <= 0) return false;
        
        // Must be leader of own team
        UUID ownLeader = TeamManager.getLeaderUUID(ownTeam);
        if (ownLeader == null || !ownLeader.equals(player.m_20148_())) {
            return false;
        }
        
        // Can command own team
        if (targetTeamId == ownTeam) return true;
        
        // Can command allied teams that are AI-controlled
        if (com.example.teammanagement.alliance.AllianceManager.isAllied(ownTeam, targetTeamId)) {
            net.minecraft.world.entity.LivingEntity allyLeader = TeamManager.getLeaderEntity(targetTeamId);
            // Allies whose leader is a player or cannot be found are refused.
            return allyLeader != null && !(allyLeader instanceof net.minecraft.server.level.ServerPlayer);
        }
        
        return false;
    }
}
