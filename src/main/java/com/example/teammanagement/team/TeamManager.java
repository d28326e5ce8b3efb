package com.example.teammanagement.team;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.alliance.AllianceManager;
import com.example.teammanagement.integration.SoundAttractIntegrator;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.S2CControllableTeams;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.orders.TeamPingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * In-memory team registry: teams by id (from 1), member to team and member to role. Ids handed
 * to other UUIDs through setTeamId (the suppression stands of team X get -(X + 1)) are kept in a
 * separate map; they are no team, are never listed and never synced. Nothing is saved.
 * Registered on the Forge bus by class, so its handlers are static.
 */
public final class TeamManager {
    private TeamManager() {}

    /** Server-side team record. members is ordered and includes the leader. */
    public static final class TeamInfo {
        public final int id;
        public String name;
        public UUID leader;
        public final List<UUID> members = new ArrayList<>();
        public final List<UUID> edges = new ArrayList<>();

        TeamInfo(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** Snapshot of every team for the client sync. */
    public static final class TeamState {
        public final List<TeamSnapshot> teams;

        public TeamState(List<TeamSnapshot> teams) {
            this.teams = teams;
        }
    }

    public static final class TeamSnapshot {
        public final int id;
        public final String name;
        public final List<MemberInfo> members;

        public TeamSnapshot(int id, String name, List<MemberInfo> members) {
            this.id = id;
            this.name = name;
            this.members = members;
        }
    }

    /** One loaded living member as sent to clients; every String is non-null. */
    public static final class MemberInfo {
        public final UUID uuid;
        public final String name;
        public final int nameColor;
        public final double hp;
        public final double maxHp;
        /** Blocks per second: the length of the movement per tick times 20. */
        public final double speed;
        public final int armor;
        public final String heldItem;
        public final TeamRole role;
        public final double x, y, z;
        public final String dimensionId;

        public MemberInfo(UUID uuid, String name, int nameColor, double hp, double maxHp, double speed, int armor,
                String heldItem, TeamRole role, double x, double y, double z, String dimensionId) {
            this.uuid = uuid; this.name = name; this.nameColor = nameColor; this.hp = hp; this.maxHp = maxHp;
            this.speed = speed; this.armor = armor; this.heldItem = heldItem; this.role = role;
            this.x = x; this.y = y; this.z = z; this.dimensionId = dimensionId;
        }
    }

    /**
     * A TreeMap keeps teams in id order, so buildState and getTeams list them by id.
     */
    private static final Map<Integer, TeamInfo> TEAMS = new TreeMap<>();
    /**
     * MEMBER_TEAM and ROLES share their keys: every member has a role, and removing a member
     * removes both.
     */
    private static final Map<UUID, Integer> MEMBER_TEAM = new HashMap<>();
    private static final Map<UUID, TeamRole> ROLES = new HashMap<>();
    /** Ids given with setTeamId to UUIDs that are not members (suppression stands). */
    private static final Map<UUID, Integer> OTHER_IDS = new HashMap<>();
    /**
     * Ids are never reused, not even after a team ends.
     */
    private static int nextId = 1;

    // ====== Lookups ======

    /** The member's team, else an id given with setTeamId, else 0. */
    public static int getTeamId(UUID uuid) {
        if (uuid == null) return 0;
        Integer team = MEMBER_TEAM.get(uuid);
        if (team != null) return team;
        return OTHER_IDS.getOrDefault(uuid, 0);
    }

    /** Null for anything that is not a member. */
    public static TeamRole getRole(UUID uuid) {
        return uuid == null ? null : ROLES.get(uuid);
    }

    public static UUID getLeaderUUID(int teamId) {
        TeamInfo info = TEAMS.get(teamId);
        return info == null ? null : info.leader;
    }

    /** The live leader entity (player or mob) in any server level; null when not loaded. */
    public static LivingEntity getLeaderEntity(int teamId) {
        UUID leader = getLeaderUUID(teamId);
        // findLiving checks every level in turn, so this is one lookup per level.
        return leader == null ? null : findLiving(leader);
    }

    public static TeamInfo getTeam(int teamId) {
        return TEAMS.get(teamId);
    }

    public static Map<Integer, TeamInfo> getTeams() {
        // A read-only view rather than a copy, so it reflects later team changes.
        return Collections.unmodifiableMap(TEAMS);
    }

    /**
     * Records an id for a UUID that is not a team member; 0 forgets it. Members keep their team.
     */
    public static void setTeamId(UUID uuid, int teamId) {
        // Members are left unchanged, so a team member never gets a second id.
        if (uuid == null || MEMBER_TEAM.containsKey(uuid)) return;
        if (teamId == 0) {
            OTHER_IDS.remove(uuid);
        } else {
            OTHER_IDS.put(uuid, teamId);
        }
    }

    /** A known member that (re)joins a level gets its role tag and its goals back. */
    public static void onEntityJoin(LivingEntity entity) {
        // Only members have a role, so any other entity joining is ignored.
        TeamRole role = ROLES.get(entity.m_20148_());
        if (role != null) {
            applyRole(entity, role);
        }
    }

    // ====== Operations ======

    /** Creates a team led by the given entity, which is in no team; the name is not blank. Returns its id. */
    public static int createTeam(String name, LivingEntity leader) {
        // Nothing here checks the preconditions: a null name throws, and the caller must ensure
        // the leader has no team.
        int id = nextId++;
        TeamInfo info = new TeamInfo(id, name.trim());
        TEAMS.put(id, info);
        UUID uuid = leader.m_20148_();
        // Dropping any suppression id keeps the new member out of OTHER_IDS.
        OTHER_IDS.remove(uuid);
        info.leader = uuid;
        info.members.add(uuid);
        MEMBER_TEAM.put(uuid, id);
        ROLES.put(uuid, TeamRole.LEADER);
        applyRole(leader, TeamRole.LEADER);
        TeamManagementMod.LOGGER.info("[TeamManagement] Created team {} '{}'", id, info.name);
        return id;
    }

    /** Adds the entity as MEMBER; false when the team is unknown or the entity already has a team. */
    public static boolean addMember(int teamId, LivingEntity entity) {
        TeamInfo info = TEAMS.get(teamId);
        if (info == null || entity == null) return false;
        UUID uuid = entity.m_20148_();
        // An entity already in a team, this one included, is refused rather than moved.
        if (MEMBER_TEAM.containsKey(uuid)) return false;
        OTHER_IDS.remove(uuid);
        info.members.add(uuid);
        MEMBER_TEAM.put(uuid, teamId);
        ROLES.put(uuid, TeamRole.MEMBER);
        applyRole(entity, TeamRole.MEMBER);
        return true;
    }

    /**
     * Removes a member. A leaving leader hands the team to its first other member; a team left
     * without members ends and leaves its alliance.
     */
    public static void removeMember(UUID uuid) {
        // Removing from MEMBER_TEAM first makes a second call for the same UUID do nothing.
        Integer teamId = MEMBER_TEAM.remove(uuid);
        if (teamId == null) return;
        ROLES.remove(uuid);
        TeamInfo info = TEAMS.get(teamId);
        if (info == null) return;
        info.members.remove(uuid);
        info.edges.remove(uuid);
        if (uuid.equals(info.leader)) {
            info.leader = null;
            if (!info.members.isEmpty()) {
                // The first remaining member in join order takes over; for example, members [A, B,
                // C] with A leaving gives B.
                UUID next = info.members.get(0);
                TeamRole nextOldRole = ROLES.get(next);
                info.leader = next;
                // A leader cannot also be EDGE, so it leaves the edges list.
                info.edges.remove(next);
                ROLES.put(next, TeamRole.LEADER);
                // An unloaded new leader gets only its stored role; onEntityJoin applies the tag
                // and goals when it loads.
                LivingEntity e = findLiving(next);
                if (e != null) {
                    // Only a loaded mob that was a deserter needs its Sound Attract mark cleared.
                    if (nextOldRole == TeamRole.DESERTER && e instanceof Mob mob && mob.m_9236_() instanceof ServerLevel level) {
                        SoundAttractIntegrator.setDeserter(level, mob, false);
                    }
                    applyRole(e, TeamRole.LEADER);
                }
            }
        }
        // Checked after the handover, so a leader leaving alone ends the team.
        if (info.members.isEmpty()) {
            TEAMS.remove(teamId);
            AllianceManager.leave(teamId);
            TeamManagementMod.LOGGER.info("[TeamManagement] Team {} '{}' ended", teamId, info.name);
        }
    }

    /** False when the team is unknown or the name is blank. */
    public static boolean rename(int teamId, String name) {
        TeamInfo info = TEAMS.get(teamId);
        if (info == null || name == null || name.isBlank()) return false;
        info.name = name.trim();
        return true;
    }

    /**
     * Sets a member's role. LEADER hands the leadership over (the old leader becomes MEMBER); the
     * current leader cannot be demoted any other way. Entering DESERTER marks the mob a deserter
     * in Sound Attract, leaving it clears the mark.
     */
    public static boolean setRole(int teamId, UUID member, TeamRole role) {
        TeamInfo info = TEAMS.get(teamId);
        if (info == null || member == null || role == null) return false;
        Integer current = MEMBER_TEAM.get(member);
        // Comparing an Integer with an int unboxes it, so this compares values, not references.
        if (current == null || current != teamId) return false;
        TeamRole old = ROLES.get(member);
        // Setting the same role again succeeds without touching the tag, goals or edges.
        if (old == role) return true;
        // Leadership moves only by making another member LEADER or by the leader leaving.
        if (old == TeamRole.LEADER) return false;

        if (role == TeamRole.LEADER) {
            UUID oldLeader = info.leader;
            info.leader = member;
            // The old leader becomes MEMBER even when unloaded; its entity is updated only when
            // found.
            if (oldLeader != null && !oldLeader.equals(member)) {
                ROLES.put(oldLeader, TeamRole.MEMBER);
                LivingEntity e = findLiving(oldLeader);
                if (e != null) applyRole(e, TeamRole.MEMBER);
            }
        }
        // The contains check keeps edges free of duplicates.
        if (role == TeamRole.EDGE) {
            if (!info.edges.contains(member)) info.edges.add(member);
        } else {
            info.edges.remove(member);
        }
        ROLES.put(member, role);

        LivingEntity entity = findLiving(member);
        // Deserter marking needs a loaded mob in a server level; for an unloaded mob the mark is
        // not changed.
        if (entity instanceof Mob mob && mob.m_9236_() instanceof ServerLevel level) {
            if (role == TeamRole.DESERTER) {
                SoundAttractIntegrator.setDeserter(level, mob, true);
            } else if (old == TeamRole.DESERTER) {
                SoundAttractIntegrator.setDeserter(level, mob, false);
            }
        }
        if (entity != null) applyRole(entity, role);
        return true;
    }

    /** Writes tm_role and, for a mob, lets the integrator fit its goals to the role. */
    private static void applyRole(LivingEntity entity, TeamRole role) {
        entity.getPersistentData().m_128359_("tm_role", role.tag);
        if (entity instanceof Mob) {
            SoundAttractIntegrator.ensureGoalsFor(entity, role);
        }
    }

    // ====== Sync ======

    /** Snapshot of every team with its loaded living members. */
    public static TeamState buildState() {
        List<TeamSnapshot> snapshots = new ArrayList<>();
        for (TeamInfo info : TEAMS.values()) {
            List<MemberInfo> members = new ArrayList<>();
            for (UUID uuid : info.members) {
                LivingEntity e = findLiving(uuid);
                // Unloaded or dead members are left out of the snapshot but stay in the team.
                if (e == null || !e.m_6084_()) continue;
                ItemStack held = e.m_21205_();
                // An empty hand gives an empty string, keeping heldItem non-null as MemberInfo
                // requires.
                String heldName = held == null || held.m_41619_() ? "" : held.m_41786_().getString();
                TeamRole role = ROLES.getOrDefault(uuid, TeamRole.MEMBER);
                // nameColor is always 0xFFFFFF. Speed example: a movement of 0.25 per tick gives
                // 5.0.
                members.add(new MemberInfo(uuid, e.m_7755_().getString(), 0xFFFFFF, e.m_21223_(), e.m_21233_(),
                        e.m_20184_().m_82553_() * 20.0, e.m_21230_(), heldName, role,
                        e.m_20185_(), e.m_20186_(), e.m_20189_(),
                        e.m_9236_().m_46472_().m_135782_().toString()));
            }
            snapshots.add(new TeamSnapshot(info.id, info.name, members));
        }
        return new TeamState(snapshots);
    }

    /**
     * Every server tick (END phase) cleans up ping focus; every 20 it also pushes the teams into
     * Sound Attract for each level, syncs the state to all clients and tells each player which
     * teams it may command.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acting only in the END phase makes this run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // Ping cleanup runs every tick, before the 20-tick gate, and even when server is null.
        TeamPingManager.tickCleanup(server);
        // The update runs when m_129921_() is a multiple of 20, for example at 40 but not at 41.
        if (server == null || server.m_129921_() % 20 != 0) return;
        try {
            // Sound Attract gets read-only views, so it cannot change the team maps.
            Map<Integer, TeamInfo> teams = Collections.unmodifiableMap(TEAMS);
            Map<UUID, TeamRole> roles = Collections.unmodifiableMap(ROLES);
            for (ServerLevel level : server.m_129785_()) {
                SoundAttractIntegrator.pushOurMappingIntoSA(level, teams, roles);
            }
            // Without a channel the Sound Attract push still happens, but nothing is sent to
            // clients.
            if (NetworkHandler.CHANNEL != null) {
                NetworkHandler.broadcastSync(buildState());
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    NetworkHandler.sendTo(player, new S2CControllableTeams(TeamOrders.getControllableTeams(player)));
                }
            }
        } catch (Exception e) {
            TeamManagementMod.LOGGER.warn("[TeamManagement] Periodic team update failed", e);
        }
    }

    /**
     * The first living entity found with the UUID wins; a non-living match is skipped and the
     * search goes on.
     */
    private static LivingEntity findLiving(UUID uuid) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(uuid);
            if (e instanceof LivingEntity living) return living;
        }
        return null;
    }
}
