/*
 * Bridges this mod's teams into the optional Sound Attract mod entirely through reflection and
 * class names, so nothing here needs that mod at link time and the integration simply stays off
 * when it is absent. initReflection must run first: it sets the present flag and caches handles
 * into the group manager's per-world data, which setDeserter and pushOurMappingIntoSA then read
 * and overwrite for a given server level. pushOurMappingIntoSA also tags member entities with a
 * sat:role string and records which mob stands in for a player leader, a map that
 * notifyRaidMessages reads to send raid messages to that player. ensureGoalsFor attaches or strips
 * AI goals per team role, mixing this mod's goal classes with Sound Attract classes loaded by
 * name, and the entity-join handler copies the stored role tag and adds a look-at-sound goal.
 */
package com.example.teammanagement.integration;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.EdgeClearReportGoal;
import com.example.teammanagement.ai.EdgeReportThreatGoal;
import com.example.teammanagement.ai.FallbackFleeUnseenAttackerGoal;
import com.example.teammanagement.ai.LookAtSoundGoal;
import com.example.teammanagement.ai.MobLeaderDirectiveGoal;
import com.example.teammanagement.ai.TeamAmbushGoal;
import com.example.teammanagement.ai.TeamEnemyTargetGoal;
import com.example.teammanagement.ai.TeamFearSuppressionGoal;
import com.example.teammanagement.ai.TeamFocusTargetGoal;
import com.example.teammanagement.ai.TeamLookoutGoal;
import com.example.teammanagement.ai.TeamMarchGoal;
import com.example.teammanagement.ai.TeamOnslaughtGoal;
import com.example.teammanagement.ai.TeamRegroupGoal;
import com.example.teammanagement.ai.TeamRetreatGoal;
import com.example.teammanagement.ai.TeamSuppressionGoal;
import com.example.teammanagement.ai.WorldBorderNudgeGoal;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * All state is static and shared by every level on the server. Handles stay null when a lookup
 * fails, and the methods that read them test for null first.
 */
public final class SoundAttractIntegrator {

    /**
     * Set only by initReflection: true once the events class resolves, even if every later
     * group-manager lookup fails, and false on ClassNotFoundException. Until initReflection runs
     * it stays false, so every event handler returns at its first check.
     */
    private static boolean present = false;

    // === Cached reflection handles ===
    private static Class<?> saEventsClass;
    /**
     * Resolved and made accessible, but nothing in this class reads it.
     */
    private static Field fInitialDelayHasPassed;
    /**
     * Used only inside initReflection, as the owner of the promoteToDeserter, getData and
     * PerWorldData lookups.
     */
    private static Class<?> saGroupManagerClass;
    private static Method mPromoteDeserter;
    // Cached pieces for proxy-leader bridging
    private static Method mGetData; // MobGroupManager.getData(ResourceLocation)
    /**
     * The four PerWorldData fields are resolved in order inside one try block, so a missing field
     * leaves it and every field after it null; pushOurMappingIntoSA stops when any of them is
     * null.
     */
    private static Field pfUuidToLeader; // PerWorldData.uuidToLeader (Map<UUID, Mob>)
    private static Field pfLeaders; // PerWorldData.leaders (List<WeakReference<Mob>>)
    private static Field pfLastEdgeMobMap; // PerWorldData.lastEdgeMobMap (Map<Mob, Set<Mob>>)
    private static Field pfDeserterUuids; // PerWorldData.deserterUuids (Set<UUID>)

    // === Raid reflection ===
    private static Class<?> saRaidManagerClass;
    /**
     * Nothing assigns the raid handles, so they remain null. notifyRaidMessages then
     * returns at its first check.
     */
    private static Field pfRaidData; // static Map<ResourceLocation, PerWorldData>
    private static Class<?> saRaidPerWorldDataClass;
    private static Field pfLeaderToRaid; // Map<Mob, Raid>
    private static Class<?> saRaidClass;
    private static Field pfRaidTarget; // BlockPos
    private static Field pfRaidTicksRemaining; // int
    private static Field pfRaidAdvancing; // boolean
    // Leader → player mapping for raid notifications
    private static final java.util.concurrent.ConcurrentHashMap<UUID, UUID> proxyLeaderToPlayerLeader = new java.util.concurrent.ConcurrentHashMap<>();
    // De-dupe notifications per leader
    private static final java.util.Set<UUID> notifiedScheduled = java.util.Collections
            .newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());
    /**
     * notifiedScheduled and notifiedAdvancing hold UUIDs of leaders already told about a raid
     * phase. Set.add returning false is what suppresses repeat messages, and notifyRaidMessages
     * prunes UUIDs whose leader has left the raid map.
     */
    private static final java.util.Set<UUID> notifiedAdvancing = java.util.Collections
            .newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());

    /**
     * Detects SA and caches reflection targets.
     */
    public static void initReflection() {
        // This outer try catches only ClassNotFoundException. Every nested lookup has its own
        // catch, so a missing member leaves its handle null without undoing detection.
        try {
            // Detect presence by resolving the main Sound Attract class
            saEventsClass = Class.forName("com.example.soundattract.SoundAttractionEvents");
            // Failure of this single lookup is what marks Sound Attract absent; everything
            // resolved below is optional.
            try {
                fInitialDelayHasPassed = saEventsClass.getDeclaredField("initialDelayHasPassed");
                fInitialDelayHasPassed.setAccessible(true);
            } catch (Throwable ignored) {
                // Field may be absent; ignored.
            }
            // Resolve SA group manager for deserter toggling
            try {
                saGroupManagerClass = Class.forName("com.example.soundattract.ai.MobGroupManager");
                try {
                    // The Mob parameter type is also loaded by name, so a failure there falls into
                    // the ignored catch and leaves mPromoteDeserter null.
                    mPromoteDeserter = saGroupManagerClass.getDeclaredMethod("promoteToDeserter",
                            Class.forName("net.minecraft.world.entity.Mob"));
                    mPromoteDeserter.setAccessible(true);
                } catch (Throwable ignored) {
                    // Method may be absent; ignored.
                }
                // Proxy-leader support: cache accessors to PerWorldData and maps
                try {
                    // getData is later invoked with a null receiver, so only a static method works
                    // here. Without it, setDeserter and pushOurMappingIntoSA do nothing.
                    mGetData = saGroupManagerClass.getDeclaredMethod("getData", ResourceLocation.class);
                    mGetData.setAccessible(true);
                } catch (Throwable t) {
                    TeamManagementMod.LOGGER.debug("[TeamManagement] Could not resolve SA MobGroupManager.getData: {}",
                            t.toString());
                }
                try {
                    Class<?> perWorldDataCls = null;
                    // PerWorldData is found by simple name among the declared nested classes, and
                    // the first match wins. With no match, all four field handles stay null and
                    // nothing is logged.
                    for (Class<?> inner : saGroupManagerClass.getDeclaredClasses()) {
                        if (inner.getSimpleName().equals("PerWorldData")) {
                            perWorldDataCls = inner;
                            break;
                        }
                    }
                    if (perWorldDataCls != null) {
                        pfUuidToLeader = perWorldDataCls.getDeclaredField("uuidToLeader");
                        pfUuidToLeader.setAccessible(true);
                        pfLeaders = perWorldDataCls.getDeclaredField("leaders");
                        pfLeaders.setAccessible(true);
                        pfLastEdgeMobMap = perWorldDataCls.getDeclaredField("lastEdgeMobMap");
                        pfLastEdgeMobMap.setAccessible(true);
                        pfDeserterUuids = perWorldDataCls.getDeclaredField("deserterUuids");
                        pfDeserterUuids.setAccessible(true);
                    }
                } catch (Throwable t) {
                    TeamManagementMod.LOGGER.debug(
                            "[TeamManagement] Could not access SA MobGroupManager.PerWorldData fields: {}",
                            t.toString());
                }
            } catch (Throwable t) {
                TeamManagementMod.LOGGER.debug(
                        "[TeamManagement] Could not resolve SA MobGroupManager or its methods: {}",
                        t.toString());
            }
            // Reached even when the group-manager block logged failures, so present can be true
            // while some handles are null.
            present = true;
            TeamManagementMod.LOGGER.info("[TeamManagement] Detected Sound Attract; integration enabled.");
        } catch (ClassNotFoundException cnf) {
            present = false;
            TeamManagementMod.LOGGER.warn(
                    "[TeamManagement] Sound Attract not found. Running with fallback integration.");
        }
    }

    /**
     * Adds or removes the mob's UUID in Sound Attract's deserter set for this level, writing
     * straight into the set held by PerWorldData. It does nothing when the integration is absent,
     * an argument is null, or the getData or deserterUuids handle is missing. Repeating a call
     * with the same flag changes nothing further, because Set add and remove only act when
     * membership differs.
     */
    public static void setDeserter(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.Mob mob,
            boolean deserter) {
        if (!present)
            return;
        if (level == null || mob == null)
            return;
        try {
            if (mGetData == null || pfDeserterUuids == null) {
                return;
            }
            // The per-world data is looked up by the level's m_46472_().m_135782_() value, the
            // same key pushOurMappingIntoSA uses and notifyRaidMessages uses for its map. Any
            // reflection error lands in the catch below and is dropped.
            Object perWorldData = mGetData.invoke(null, level.m_46472_().m_135782_());
            @SuppressWarnings("unchecked")
            Set<UUID> deserterUuids = (Set<UUID>) pfDeserterUuids.get(perWorldData);
            // A missing set means the per-world data has no deserter tracking yet, so the request
            // is dropped rather than creating one.
            if (deserterUuids == null) {
                return;
            }
            if (deserter) {
                deserterUuids.add(mob.m_20148_());
            } else {
                deserterUuids.remove(mob.m_20148_());
            }
        } catch (Throwable ignored) {
            // best-effort; safe to ignore
            return;
        }
    }

    /**
     * Registered at highest priority and also receives cancelled events, but the body only checks
     * present, so it has no effect either way.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (!present)
            return;
    }

    /**
     * Narrows to the END phase of server levels; the body ends after these checks, so no per-tick
     * work runs.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (!present)
            return;
        if (event.phase != TickEvent.Phase.END)
            return;
        if (!(event.level instanceof net.minecraft.server.level.ServerLevel level))
            return;
    }

    // Raid messaging: scheduled and advancing notifications
    @SuppressWarnings("unchecked")
    private static void notifyRaidMessages(net.minecraft.server.level.ServerLevel level) throws Exception {
        // Requires every raid handle and returns before touching any map if one is null. Otherwise
        // it walks this level's raid data. For each leader mob that stands in for an online
        // player, it sends at most one scheduled message and one advancing message, keyed by the
        // leader's UUID.
        if (saRaidManagerClass == null || pfRaidData == null || pfLeaderToRaid == null || pfRaidTarget == null
                || pfRaidTicksRemaining == null || pfRaidAdvancing == null)
            return;
        // pfRaidData is read with a null receiver, so it must be a static field holding the
        // per-dimension map.
        java.util.Map<net.minecraft.resources.ResourceLocation, ?> data = (java.util.Map<net.minecraft.resources.ResourceLocation, ?>) pfRaidData
                .get(null);
        if (data == null)
            return;
        Object perWorldData = data.get(level.m_46472_().m_135782_());
        if (perWorldData == null)
            return;
        java.util.Map<net.minecraft.world.entity.Mob, Object> leaderToRaid = (java.util.Map<net.minecraft.world.entity.Mob, Object>) pfLeaderToRaid
                .get(perWorldData);
        if (leaderToRaid == null)
            return;
        // Collects every non-null leader, including ones skipped later for a null raid or a
        // missing player, so their notification flags survive the pruning at the end.
        java.util.Set<java.util.UUID> currentLeaders = new java.util.HashSet<>();
        for (java.util.Map.Entry<net.minecraft.world.entity.Mob, Object> e : leaderToRaid.entrySet()) {
            net.minecraft.world.entity.Mob leader = e.getKey();
            if (leader == null)
                continue;
            currentLeaders.add(leader.m_20148_());
            Object raid = e.getValue();
            if (raid == null)
                continue;
            // Target, remaining ticks and advancing flag are read before the player check. A
            // reflection error here is not caught and leaves the method through its throws clause.
            BlockPos target = (BlockPos) pfRaidTarget.get(raid);
            int ticksRemaining = (Integer) pfRaidTicksRemaining.get(raid);
            boolean advancing = (Boolean) pfRaidAdvancing.get(raid);
            java.util.UUID playerLeader = proxyLeaderToPlayerLeader.get(leader.m_20148_());
            if (playerLeader == null)
                continue;
            // find player
            net.minecraft.server.MinecraftServer server = level.m_7654_();
            net.minecraft.server.level.ServerPlayer sp = null;
            // Scans the m_6846_().m_11314_() list by UUID. When the player is offline, sp stays
            // null and the leader is skipped without being marked, so the message goes out once
            // the player is found on a later call.
            for (net.minecraft.server.level.ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p.m_20148_().equals(playerLeader)) {
                    sp = p;
                    break;
                }
            }
            if (sp == null)
                continue;
            // A scheduled message needs remaining ticks above zero and a raid not yet advancing,
            // and add both tests and records the flag. Example: 130 remaining ticks gives 130 / 20
            // = 6 seconds by integer division, so the shown time rounds down.
            if (ticksRemaining > 0 && !advancing && notifiedScheduled.add(leader.m_20148_())) {
                int secs = Math.max(0, ticksRemaining / 20);
                sp.m_5661_(net.minecraft.network.chat.Component
                        .m_237113_(
                                String.format("[Raid] Scheduled at %d %d %d in %ds",
                                        target.m_123341_(), target.m_123342_(), target.m_123343_(), secs))
                        .m_130940_(net.minecraft.ChatFormatting.GRAY), true);
            }
            // Independent of the scheduled check, so a raid first seen already advancing sends
            // only this message and never sets the scheduled flag.
            if (advancing && notifiedAdvancing.add(leader.m_20148_())) {
                sp.m_5661_(net.minecraft.network.chat.Component
                        .m_237113_(
                                String.format("[Raid] GO to %d %d %d", target.m_123341_(), target.m_123342_(),
                                        target.m_123343_()))
                        .m_130940_(net.minecraft.ChatFormatting.GOLD), true);
            }
        }
        // Cleanup sets
        notifiedScheduled.removeIf(uuid -> !currentLeaders.contains(uuid));
        // Both sets drop leaders no longer present in leaderToRaid, so a leader that starts a new
        // raid later is notified again.
        notifiedAdvancing.removeIf(uuid -> !currentLeaders.contains(uuid));
    }

    /**
     * Injects our team mapping into SA's group manager so SA's per-tick logic uses
     * our assignments.
     * - Proxy leader for Player: first member mob in TeamInfo.members
     * - uuidToLeader: every member mob → leader mob
     * - leaders: leader mobs
     * - lastEdgeMobMap: leader → edge members (as Mobs)
     * - Roles: write persistent tag sat:role on living members
     * - Deserters: member mobs are removed from SA's deserter set
     */
    public static void pushOurMappingIntoSA(net.minecraft.server.level.ServerLevel level,
            java.util.Map<Integer, com.example.teammanagement.team.TeamManager.TeamInfo> teams,
            java.util.Map<java.util.UUID, com.example.teammanagement.team.TeamRole> memberRole) {
        // A null or empty role map exits before anything is cleared, so the proxy map and the SA
        // maps from the previous call stay as they were.
        if (memberRole == null || memberRole.isEmpty())
            return;

        // Rebuild leader proxy mapping
        proxyLeaderToPlayerLeader.clear();

        // Write persistent roles on all members
        for (java.util.Map.Entry<java.util.UUID, com.example.teammanagement.team.TeamRole> e : memberRole.entrySet()) {
            // Role tags are written before the presence check, so sat:role is set even when Sound
            // Attract is absent. UUIDs that m_8791_ cannot resolve in this level, or that are not
            // LivingEntity, are skipped.
            net.minecraft.world.entity.Entity ent = level.m_8791_(e.getKey());
            if (ent instanceof net.minecraft.world.entity.LivingEntity le) {
                try {
                    // A null role falls back to MEMBER's tag, so every resolved living member ends
                    // up with some sat:role value.
                    String tagRole = e.getValue() == null ? com.example.teammanagement.team.TeamRole.MEMBER.tag
                            : e.getValue().tag;
                    net.minecraft.nbt.CompoundTag tag = le.getPersistentData();
                    tag.m_128359_("sat:role", tagRole);
                } catch (Throwable ignored) {
                }
            }
        }

        // Rebuild per-world mapping
        try {
            // Without the integration or any of the five handles, the method stops here. Roles
            // have been written and the proxy map cleared, but no SA map has been touched.
            if (!present || mGetData == null || pfUuidToLeader == null || pfLeaders == null
                    || pfLastEdgeMobMap == null || pfDeserterUuids == null)
                return;
            Object perWorldData = mGetData.invoke(null, level.m_46472_().m_135782_());

            @SuppressWarnings("unchecked")
            Map<UUID, net.minecraft.world.entity.Mob> uuidToLeader = (Map<UUID, net.minecraft.world.entity.Mob>) pfUuidToLeader
                    .get(perWorldData);
            @SuppressWarnings("unchecked")
            List<WeakReference<net.minecraft.world.entity.Mob>> leaders = (List<WeakReference<net.minecraft.world.entity.Mob>>) pfLeaders
                    .get(perWorldData);
            @SuppressWarnings("unchecked")
            Map<net.minecraft.world.entity.Mob, Set<net.minecraft.world.entity.Mob>> lastEdgeMobMap = (Map<net.minecraft.world.entity.Mob, Set<net.minecraft.world.entity.Mob>>) pfLastEdgeMobMap
                    .get(perWorldData);
            // deserterUuids is read but not cleared. Existing deserters stay unless they turn out
            // below to be team members resolved as Mob.
            @SuppressWarnings("unchecked")
            Set<UUID> deserterUuids = (Set<UUID>) pfDeserterUuids.get(perWorldData);

            // Clear existing
            if (uuidToLeader != null)
                uuidToLeader.clear();
            if (leaders != null)
                leaders.clear();
            if (lastEdgeMobMap != null)
                lastEdgeMobMap.clear();

            // Build new
            for (com.example.teammanagement.team.TeamManager.TeamInfo t : teams.values()) {
                // A team with no leader UUID contributes nothing: no leader entry, member mapping
                // or edge set.
                if (t.leader == null)
                    continue;
                // If the leader UUID resolves to neither a Mob nor a Player, leaderMob stays null
                // and the team is skipped below.
                net.minecraft.world.entity.Entity leaderEntityRaw = level.m_8791_(t.leader);

                net.minecraft.world.entity.Mob leaderMob = null;
                java.util.UUID playerLeaderUuid = null;
                if (leaderEntityRaw instanceof net.minecraft.world.entity.Mob lm) {
                    // Mob leader orders the team
                    leaderMob = lm;
                } else if (leaderEntityRaw instanceof net.minecraft.world.entity.player.Player pl) {
                    playerLeaderUuid = pl.m_20148_();
                    // Proxy leader = first valid member Mob
                    for (java.util.UUID mid : t.members) {
                        net.minecraft.world.entity.Entity e = level.m_8791_(mid);
                        if (e instanceof net.minecraft.world.entity.Mob m) {
                            leaderMob = m;
                            break;
                        }
                    }
                    if (leaderMob != null) {
                        proxyLeaderToPlayerLeader.put(leaderMob.m_20148_(), playerLeaderUuid);
                    }
                }
                if (leaderMob == null)
                    continue; // no valid leader; skip team

                // Add to leaders (avoid duplicates)
                boolean alreadyLeader = false;
                // Membership is tested by reference on each dereferenced WeakReference; entries
                // whose mob has been collected return null and never match. Teams sharing the same
                // leader mob therefore share one entry.
                for (WeakReference<net.minecraft.world.entity.Mob> ref : leaders) {
                    net.minecraft.world.entity.Mob m = ref.get();
                    if (m == leaderMob) {
                        alreadyLeader = true;
                        break;
                    }
                }
                if (!alreadyLeader) {
                    leaders.add(new WeakReference<>(leaderMob));
                }

                // uuidToLeader mapping for every member
                for (java.util.UUID mid : t.members) {
                    // Only members resolved as Mob are mapped. A mob listed in two teams is mapped
                    // to the leader of whichever team comes later in teams.values() order.
                    net.minecraft.world.entity.Entity e = level.m_8791_(mid);
                    if (e instanceof net.minecraft.world.entity.Mob m) {
                        uuidToLeader.put(mid, leaderMob);
                        deserterUuids.remove(mid); // team members must not be deserters
                    }
                }

                // lastEdgeMobMap: map leader to edge members as Mobs
                Set<net.minecraft.world.entity.Mob> edges = new java.util.HashSet<>();
                // Edges are resolved the same way and unresolved UUIDs are dropped, so a team can
                // map to an empty set.
                for (java.util.UUID eid : t.edges) {
                    net.minecraft.world.entity.Entity e = level.m_8791_(eid);
                    if (e instanceof net.minecraft.world.entity.Mob m) {
                        edges.add(m);
                    }
                }
                // put replaces any earlier team's set for the same leader mob, so when teams share
                // a leader the last one processed decides its edges. Any throwable in this block
                // is swallowed, leaving the SA maps with whatever was written before the failure.
                lastEdgeMobMap.put(leaderMob, edges);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Add or remove SA goals based on role and reconcile.
     */
    public static void ensureGoalsFor(net.minecraft.world.entity.LivingEntity entity,
            com.example.teammanagement.team.TeamRole role) {
        // Goals are added in two passes: a role-specific branch, then a shared tail that every
        // role except DESERTER reaches. Each add first checks for an existing instance, so the
        // branch's priority wins whenever both passes add the same goal type. Example with orders
        // on: a MEMBER gets TeamSuppressionGoal at 4 and TeamOnslaughtGoal at 2 from its branch,
        // so the tail's adds at 0 and 3 are skipped, while a LEADER gets retreat at 0, onslaught
        // at 3, ambush at 4 and march at 6 from the tail.
        if (!present) {
            TeamManagementMod.LOGGER.warn("[TeamManagement] ensureGoalsFor called but Sound Attract not present for {}",
                    entity.m_7755_().getString());
            return;
        }
        // Only a Mob has the f_21345_ and f_21346_ goal sets edited below; other living entities
        // return after the presence check.
        if (!(entity instanceof net.minecraft.world.entity.Mob mob))
            return;
        TeamManagementMod.LOGGER.info("[TeamManagement] Adding goals for {} (role: {})",
                entity.m_7755_().getString(), role);

        // Ensure we never leave goals in a broken state without the mob failing
        // completely
        try {
            // Speed for reflectively added SA goals: mirror SA mobMoveSpeed
            double speed = getSaMobMoveSpeed();

            // Both Sound Attract config values are read once per call through reflection, falling
            // back to 1.15 and false. The speed is captured by the addGoal lambda below.
            boolean smartEdge = isSaEdgeSmart();

            // Ensure a basic world border nudge goal (outside-border push-in)
            boolean hasBorderNudge = mob.f_21345_.m_148105_().stream()
                    .anyMatch(w1 -> w1.m_26015_() instanceof WorldBorderNudgeGoal);
            // Added at priority 0 for every role, deserters included, before any branch runs. Its
            // base speed is fixed at 1.0 instead of the SA move speed.
            if (!hasBorderNudge) {
                double borderBaseSpeed = 1.0D;
                mob.f_21345_.m_25352_(0, new WorldBorderNudgeGoal(mob, borderBaseSpeed));
            }

            // Loads a goal class by name and skips it when the mob already holds an instance.
            // Otherwise it needs a public (Mob, double) constructor, which receives the SA move
            // speed. Any failure, such as a missing class or constructor, is swallowed and that
            // goal is simply not added.
            java.util.function.BiConsumer<String, Integer> addGoal = (className, priority) -> {
                try {
                    Class<?> clazz = Class.forName(className);
                    boolean exists = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> clazz.isInstance(w1.m_26015_()));
                    if (!exists) {
                        java.lang.reflect.Constructor<?> ctor = clazz.getConstructor(net.minecraft.world.entity.Mob.class,
                                double.class);
                        Object goal = ctor.newInstance(mob, speed);
                        mob.f_21345_.m_25352_(priority, (net.minecraft.world.entity.ai.goal.Goal) goal);
                    }
                } catch (Throwable ignored) {
                }
            };

            // Deserters get a removal pass and only flee goals. This branch always returns, so the
            // shared tail never runs for them.
            if (role == com.example.teammanagement.team.TeamRole.DESERTER) {
                // Deserters lose team combat and team targeting goals. They flee if attacked.
                try {
                    // Goal cleanup: remove TEAM COMBAT AND DISABLED tactical behaviors
                    // KEEP: Side management goals (FollowLeader, AttractionGoal, etc.)
                    List<net.minecraft.world.entity.ai.goal.Goal> toRemove = new java.util.ArrayList<>();
                    for (WrappedGoal w : mob.f_21345_.m_148105_()) {
                        net.minecraft.world.entity.ai.goal.Goal g = w.m_26015_();
                        // Remove ONLY TEAM combat goals and explicitly DISABLED tactical behaviors
                        if (g instanceof com.example.teammanagement.ai.TeamSuppressionGoal
                                || g instanceof com.example.teammanagement.ai.TeamRetreatGoal
                                || g instanceof com.example.teammanagement.ai.TeamOnslaughtGoal
                                || g instanceof com.example.teammanagement.ai.TeamAmbushGoal
                                || g instanceof com.example.teammanagement.ai.TeamMarchGoal
                                || g instanceof com.example.teammanagement.ai.TeamLookoutGoal
                                || g instanceof com.example.teammanagement.ai.TeamRegroupGoal
                                || g instanceof com.example.teammanagement.ai.TeamFearSuppressionGoal
                                || g instanceof com.example.teammanagement.ai.MobLeaderDirectiveGoal
                                || g instanceof com.example.teammanagement.ai.EdgeReportThreatGoal
                                || g instanceof com.example.teammanagement.ai.EdgeClearReportGoal
                                || g instanceof com.example.teammanagement.ai.FallbackFleeUnseenAttackerGoal) {
                            toRemove.add(g);
                        }
                    }
                    for (net.minecraft.world.entity.ai.goal.Goal g : toRemove) {
                        mob.f_21345_.m_25363_(g);
                    }
                } catch (Throwable ignored) {
                }

                // Remove team enemy targeting goals
                try {
                    // Same collect-then-remove pattern on f_21346_, where this class puts both
                    // TeamEnemyTargetGoal and TeamFocusTargetGoal. Only TeamEnemyTargetGoal is
                    // removed, so an existing focus target goal stays.
                    List<net.minecraft.world.entity.ai.goal.Goal> targetGoalsToRemove = new java.util.ArrayList<>();
                    for (WrappedGoal w : mob.f_21346_.m_148105_()) {
                        net.minecraft.world.entity.ai.goal.Goal g = w.m_26015_();
                        if (g instanceof com.example.teammanagement.ai.TeamEnemyTargetGoal) {
                            targetGoalsToRemove.add(g);
                        }
                    }
                    for (net.minecraft.world.entity.ai.goal.Goal g : targetGoalsToRemove)
                        mob.f_21346_.m_25363_(g);
                } catch (Throwable ignored) {
                }

                // Optionally disable flee system for deserters if configured
                boolean disable = false;
                try {
                    // A failing config read leaves disable false, so the flee goals are still
                    // added.
                    disable = com.example.teammanagement.config.TeamConfig.COMMON.deserterDisableTeamGoals.get();
                } catch (Throwable ignored) {
                }
                // With the option on, the deserter gets neither flee goal; goals outside the
                // removal list, such as the border nudge, remain.
                if (disable) {
                    return;
                }

                // FLEE SYSTEM: Deserters flee if attacked
                try {
                    // The SA flee goal and the fallback flee goal both go in at priority 2, each
                    // with its own configured speed. The fallback is added even when the SA class
                    // loaded.
                    Class<?> clazz = Class.forName("com.example.soundattract.ai.FleeFromUnseenAttackerGoal");
                    boolean exists = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> clazz.isInstance(w1.m_26015_()));
                    if (!exists) {
                        double fleeSpeed = com.example.teammanagement.config.TeamConfig.COMMON.saFleeFromUnseenSpeed
                                .get();
                        java.lang.reflect.Constructor<?> ctor = clazz.getConstructor(net.minecraft.world.entity.Mob.class,
                                double.class);
                        Object goal = ctor.newInstance(mob, fleeSpeed);
                        mob.f_21345_.m_25352_(2, (net.minecraft.world.entity.ai.goal.Goal) goal);
                    }
                } catch (Throwable ignored) {
                }
                boolean hasFallbackFlee = mob.f_21345_.m_148105_().stream()
                        .anyMatch(w1 -> w1.m_26015_() instanceof FallbackFleeUnseenAttackerGoal);
                if (!hasFallbackFlee) {
                    double fbSpeed = com.example.teammanagement.config.TeamConfig.COMMON.fallbackFleeSpeed.get();
                    mob.f_21345_.m_25352_(2, new FallbackFleeUnseenAttackerGoal(mob, fbSpeed));
                }
                return;
            } else if (role == com.example.teammanagement.team.TeamRole.LEADER) {
                // LeaderAttractionGoal uses the SA move speed at priority 3. Orders add
                // suppression at 0 and the directive goal at 3, and the shared tail supplies the
                // remaining order goals.
                addGoal.accept("com.example.soundattract.ai.LeaderAttractionGoal", 3);
                // Add leader orders if enabled
                if (com.example.teammanagement.config.TeamConfig.COMMON.ordersEnabled
                        .get()) {
                    boolean hasSuppressionLeader = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamSuppressionGoal);
                    if (!hasSuppressionLeader) {
                        mob.f_21345_.m_25352_(0, new TeamSuppressionGoal(mob));
                        TeamManagementMod.LOGGER.info(
                                "[TeamManagement] Added Suppression goal to LEADER {} (priority 0)",
                                entity.m_7755_().getString());
                    }
                    // Add Mob Leader directive scheduler/immediate directives
                    boolean hasMobLeaderDirective = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof MobLeaderDirectiveGoal);
                    if (!hasMobLeaderDirective) {
                        mob.f_21345_.m_25352_(3, new MobLeaderDirectiveGoal(mob));
                    }
                }
            } else if (role == com.example.teammanagement.team.TeamRole.EDGE) {
                // EDGE MODE CONTROL: Real Leader mode vs Legacy Edge mode
                if (com.example.teammanagement.config.TeamConfig.COMMON.realLeaderMode.get()) {
                    // In real leader mode, edge mobs follow the leader directly (like team members)
                    addGoal.accept("com.example.soundattract.ai.FollowLeaderGoal", 5);

                    // Edge-mob relay/scout group logic
                    int teamId = com.example.teammanagement.team.TeamManager.getTeamId(mob.m_20148_());
                    // The leader is found through TeamManager by the mob's team id. Any result
                    // that is not a Player, null included, selects the mob-led path.
                    net.minecraft.world.entity.LivingEntity leaderEnt = com.example.teammanagement.team.TeamManager
                            .getLeaderEntity(teamId);
                    boolean leaderIsPlayer = leaderEnt instanceof net.minecraft.world.entity.player.Player;
                    if (leaderIsPlayer) {
                        // Player team: edge mobs revert to normal follow and report threats
                        try {
                            // findFirst removes at most one relay goal instance, so any further
                            // instance remains.
                            Class<?> clazz = Class.forName("com.example.soundattract.ai.FollowerEdgeRelayGoal");
                            mob.f_21345_.m_148105_().stream()
                                    .filter(w1 -> clazz.isInstance(w1.m_26015_()))
                                    .findFirst()
                                    .ifPresent(w1 -> mob.f_21345_.m_25363_(w1.m_26015_()));
                        } catch (Throwable ignored) {
                        }
                        // Add Report Threat goal if enabled
                        if (com.example.teammanagement.config.TeamConfig.COMMON.edgeReportEnabled.get()) {
                            // EdgeReportThreatGoal sits at priority 0. Scouting adds the SA
                            // AttractionGoal at 4 and EdgeClearReportGoal at 5, and each depends
                            // on its own config flag.
                            boolean existsER = mob.f_21345_.m_148105_().stream()
                                    .anyMatch(w1 -> w1.m_26015_() instanceof EdgeReportThreatGoal);
                            if (!existsER)
                                mob.f_21345_.m_25352_(0, new EdgeReportThreatGoal(mob));
                        }
                        // Scout for sounds when idle
                        if (com.example.teammanagement.config.TeamConfig.COMMON.edgeScoutToSound.get()) {
                            addGoal.accept("com.example.soundattract.ai.AttractionGoal", 4);
                            boolean existsClear = mob.f_21345_.m_148105_().stream()
                                    .anyMatch(w1 -> w1.m_26015_() instanceof EdgeClearReportGoal);
                            if (!existsClear)
                                mob.f_21345_.m_25352_(5, new EdgeClearReportGoal(mob));
                        }
                    } else {
                        // Mob leader team: edge mobs are scouts. Do relay + optional scouting, but do NOT report threats.
                        addGoal.accept("com.example.soundattract.ai.FollowerEdgeRelayGoal", 1);
                        // On mob-led teams, scouting adds only AttractionGoal; there is no
                        // clear-report goal and no threat report.
                        if (com.example.teammanagement.config.TeamConfig.COMMON.edgeScoutToSound.get()) {
                            addGoal.accept("com.example.soundattract.ai.AttractionGoal", 4);
                        }
                    }

                    // Add Fear Suppression
                    boolean hasFearSuppressEdge = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamFearSuppressionGoal);
                    // Fear suppression is added here for edges in real leader mode, so the tail's
                    // check later finds it.
                    if (!hasFearSuppressEdge) {
                        mob.f_21345_.m_25352_(0, new TeamFearSuppressionGoal(mob));
                    }

                    // Add Edge Orders if enabled
                    if (com.example.teammanagement.config.TeamConfig.COMMON.ordersEnabled
                            .get()) {
                        // Edge orders use their own priorities: retreat, lookout and suppression
                        // at 0, onslaught at 2, ambush and march at 3. The tail adds no orders for
                        // EDGE, so these are the only orders an edge gets.
                        boolean hasRetreat = mob.f_21345_.m_148105_().stream()
                                .anyMatch(w -> w.m_26015_() instanceof TeamRetreatGoal);
                        if (!hasRetreat) {
                            mob.f_21345_.m_25352_(0, new TeamRetreatGoal(mob));
                        }
                        boolean hasLookout = mob.f_21345_.m_148105_().stream()
                                .anyMatch(w -> w.m_26015_() instanceof TeamLookoutGoal);
                        if (!hasLookout) {
                            mob.f_21345_.m_25352_(0, new TeamLookoutGoal(mob));
                        }
                        boolean hasOnslaught = mob.f_21345_.m_148105_().stream()
                                .anyMatch(w -> w.m_26015_() instanceof TeamOnslaughtGoal);
                        if (!hasOnslaught) {
                            mob.f_21345_.m_25352_(2, new TeamOnslaughtGoal(mob));
                        }
                        boolean hasAmbush = mob.f_21345_.m_148105_().stream()
                                .anyMatch(w -> w.m_26015_() instanceof TeamAmbushGoal);
                        if (!hasAmbush) {
                            mob.f_21345_.m_25352_(3, new TeamAmbushGoal(mob));
                        }
                        boolean hasMarch = mob.f_21345_.m_148105_().stream()
                                .anyMatch(w -> w.m_26015_() instanceof TeamMarchGoal);
                        if (!hasMarch) {
                            mob.f_21345_.m_25352_(3, new TeamMarchGoal(mob));
                        }
                        boolean hasSuppression = mob.f_21345_.m_148105_().stream()
                                .anyMatch(w -> w.m_26015_() instanceof TeamSuppressionGoal);
                        if (!hasSuppression) {
                            mob.f_21345_.m_25352_(0, new TeamSuppressionGoal(mob));
                            TeamManagementMod.LOGGER.info("[TeamManagement] Added Suppression goal to {} (priority 0)",
                                    entity.m_7755_().getString());

                            // Debug: List all goals and priorities
                            if (com.example.teammanagement.config.TeamConfig.COMMON.debug.get()) {
                                // The dump runs only when suppression was just added in this call,
                                // so it lists the goals present at this point, not the final set
                                // after the tail.
                                java.util.Set<WrappedGoal> goals = mob.f_21345_.m_148105_();
                                TeamManagementMod.LOGGER.info("[TeamManagement] {} goal priorities:",
                                        entity.m_7755_().getString());
                                for (WrappedGoal wg : goals) {
                                    TeamManagementMod.LOGGER.info("[TeamManagement]   Priority {}: {}", wg.m_26012_(),
                                            wg.m_26015_().getClass().getSimpleName());
                                }
                            }
                        }
                    }

                    // Add team regroup goal if enabled
                    if (com.example.teammanagement.config.TeamConfig.COMMON.regroupEnabled.get()) {
                        boolean hasRegroup = mob.f_21345_.m_148105_().stream()
                                .anyMatch(w -> w.m_26015_() instanceof TeamRegroupGoal);
                        if (!hasRegroup) {
                            // Edge regroup uses coverageSupportSpeed at priority 5, matching the
                            // tail's regroup for other roles, which the tail skips for EDGE.
                            double speedCov = com.example.teammanagement.config.TeamConfig.COMMON.coverageSupportSpeed
                                    .get();
                            mob.f_21345_.m_25352_(5, new TeamRegroupGoal(mob, speedCov));
                        }
                    }
                } else {
                    // LEGACY EDGE MODE: Edge mobs are relay-only and do not scout.
                    addGoal.accept("com.example.soundattract.ai.FollowLeaderGoal", 5);
                    // Legacy edges get no scouting, orders or regroup here, and the tail skips
                    // regroup and orders for EDGE. They end up with follow, relay, border nudge,
                    // flee, targeting and fear suppression goals.
                    addGoal.accept("com.example.soundattract.ai.FollowerEdgeRelayGoal", 1);
                }
            } else {
                // MEMBER role
                addGoal.accept("com.example.soundattract.ai.FollowLeaderGoal", 5);

                // With SA's edgeMobSmartBehavior on, a member loses its first AttractionGoal
                // instead of gaining one.
                if (!smartEdge) {
                    addGoal.accept("com.example.soundattract.ai.AttractionGoal", 4);
                } else {
                    // Remove AttractionGoal when SA smart edge behavior is enabled
                    try {
                        Class<?> clazz = Class.forName("com.example.soundattract.ai.AttractionGoal");
                        mob.f_21345_.m_148105_().stream()
                                .filter(w1 -> clazz.isInstance(w1.m_26015_()))
                                .findFirst()
                                .ifPresent(w1 -> mob.f_21345_.m_25363_(w1.m_26015_()));
                    } catch (Throwable ignored) {
                    }
                }

                // Add Fear Suppression to member as well
                boolean hasFearSuppressMember = mob.f_21345_.m_148105_().stream()
                        .anyMatch(w1 -> w1.m_26015_() instanceof TeamFearSuppressionGoal);
                // Added at 0 here so the tail's fear suppression check finds it and adds nothing
                // more.
                if (!hasFearSuppressMember) {
                    mob.f_21345_.m_25352_(0, new TeamFearSuppressionGoal(mob));
                }

                // Add orders only if enabled
                if (com.example.teammanagement.config.TeamConfig.COMMON.ordersEnabled
                        .get()) {
                    // Member order priorities are retreat 0, onslaught 2, ambush 3 and march 3,
                    // which take precedence over the tail's 0, 3, 4 and 6.
                    boolean hasRetreat = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w -> w.m_26015_() instanceof TeamRetreatGoal);
                    if (!hasRetreat) {
                        mob.f_21345_.m_25352_(0, new TeamRetreatGoal(mob));
                    }

                    boolean hasOnslaught = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w -> w.m_26015_() instanceof TeamOnslaughtGoal);
                    if (!hasOnslaught) {
                        mob.f_21345_.m_25352_(2, new TeamOnslaughtGoal(mob));
                    }

                    boolean hasAmbush = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w -> w.m_26015_() instanceof TeamAmbushGoal);
                    if (!hasAmbush) {
                        mob.f_21345_.m_25352_(3, new TeamAmbushGoal(mob));
                    }

                    boolean hasMarch = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w -> w.m_26015_() instanceof TeamMarchGoal);
                    if (!hasMarch) {
                        mob.f_21345_.m_25352_(3, new TeamMarchGoal(mob));
                    }

                    boolean hasSuppression = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w -> w.m_26015_() instanceof TeamSuppressionGoal);
                    if (!hasSuppression) {
                        // Members carry suppression at priority 4, a larger number than the 0 used
                        // for leaders and edges; the tail's add at 0 is then skipped.
                        mob.f_21345_.m_25352_(4, new TeamSuppressionGoal(mob));
                        TeamManagementMod.LOGGER.info("[TeamManagement] Added Suppression goal to {} (priority 4)",
                                entity.m_7755_().getString());
                    }
                }
            }

            // Add base FleeFromUnseenAttackerGoal for all non-deserters
            try {
                // From here on the tail runs for LEADER, EDGE and any other role value; a role
                // that is not DESERTER, LEADER or EDGE, null included, took the member branch.
                Class<?> clazz = Class.forName("com.example.soundattract.ai.FleeFromUnseenAttackerGoal");
                boolean exists = mob.f_21345_.m_148105_().stream().anyMatch(w1 -> clazz.isInstance(w1.m_26015_()));
                if (!exists) {
                    double fleeSpeed = com.example.teammanagement.config.TeamConfig.COMMON.saFleeFromUnseenSpeed.get();
                    java.lang.reflect.Constructor<?> ctor = clazz.getConstructor(net.minecraft.world.entity.Mob.class,
                            double.class);
                    Object goal = ctor.newInstance(mob, fleeSpeed);
                    mob.f_21345_.m_25352_(2, (net.minecraft.world.entity.ai.goal.Goal) goal);
                }
            } catch (Throwable ignored) {
            }

            boolean hasFallbackFlee = mob.f_21345_.m_148105_().stream()
                    .anyMatch(w1 -> w1.m_26015_() instanceof FallbackFleeUnseenAttackerGoal);
            // The fallback flee goal is added whether or not the SA flee class loaded, matching
            // the deserter branch.
            if (!hasFallbackFlee) {
                double fbSpeed = com.example.teammanagement.config.TeamConfig.COMMON.fallbackFleeSpeed.get();
                mob.f_21345_.m_25352_(2, new FallbackFleeUnseenAttackerGoal(mob, fbSpeed));
            }

            // Add enemy targeting so roles pick targets
            boolean hasEnemyTargetGoal = mob.f_21346_.m_148105_().stream()
                    .anyMatch(w1 -> w1.m_26015_() instanceof TeamEnemyTargetGoal);
            // Target goals go into f_21346_: enemy targeting at priority 2 and the ping focus goal
            // at 1.
            if (!hasEnemyTargetGoal) {
                mob.f_21346_.m_25352_(2, new TeamEnemyTargetGoal(mob));
            }

            // Add focus target goal for ping targets
            try {
                boolean hasFocus = mob.f_21346_.m_148105_().stream()
                        .anyMatch(w1 -> w1.m_26015_() instanceof TeamFocusTargetGoal);
                // The focus goal needs the ping system option. The try keeps a failing config read
                // from aborting the rest of the tail.
                if (!hasFocus
                        && com.example.teammanagement.config.TeamConfig.COMMON.enableTeamPingSystem.get()) {
                    mob.f_21346_.m_25352_(1, new TeamFocusTargetGoal(mob));
                }
            } catch (Throwable ignored) {
            }

            // Add Fear Suppression generally
            boolean hasFearSuppress = mob.f_21345_.m_148105_().stream()
                    .anyMatch(w1 -> w1.m_26015_() instanceof TeamFearSuppressionGoal);
            // Members and real-mode edges already have this from their branch, so only a LEADER or
            // a legacy-mode EDGE reaches the add.
            if (!hasFearSuppress) {
                mob.f_21345_.m_25352_(0, new TeamFearSuppressionGoal(mob));
            }

            // Regroup for non-edge roles
            if (role != com.example.teammanagement.team.TeamRole.EDGE) {
                // Leaders and members get regroup and orders here. For a member most order types
                // already exist from its branch, so only missing types are added.
                if (com.example.teammanagement.config.TeamConfig.COMMON.regroupEnabled
                        .get()) {
                    boolean hasRegroup = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamRegroupGoal);
                    if (!hasRegroup) {
                        double covSpeed = com.example.teammanagement.config.TeamConfig.COMMON.coverageSupportSpeed
                                .get();
                        mob.f_21345_.m_25352_(5, new TeamRegroupGoal(mob, covSpeed));
                    }
                }

                // Add orders (retreat, onslaught, ambush, march, suppression) only if enabled
                if (com.example.teammanagement.config.TeamConfig.COMMON.ordersEnabled
                        .get()) {
                    boolean hasRetreat = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamRetreatGoal);
                    if (!hasRetreat) {
                        mob.f_21345_.m_25352_(0, new TeamRetreatGoal(mob));
                    }
                    boolean hasOnslaught = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamOnslaughtGoal);
                    if (!hasOnslaught) {
                        mob.f_21345_.m_25352_(3, new TeamOnslaughtGoal(mob));
                    }
                    boolean hasAmbush = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamAmbushGoal);
                    if (!hasAmbush) {
                        mob.f_21345_.m_25352_(4, new TeamAmbushGoal(mob));
                    }
                    boolean hasMarch = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamMarchGoal);
                    if (!hasMarch) {
                        mob.f_21345_.m_25352_(6, new TeamMarchGoal(mob));
                    }
                    boolean hasSuppression = mob.f_21345_.m_148105_().stream()
                            .anyMatch(w1 -> w1.m_26015_() instanceof TeamSuppressionGoal);
                    if (!hasSuppression) {
                        mob.f_21345_.m_25352_(0, new TeamSuppressionGoal(mob));
                        TeamManagementMod.LOGGER.info("[TeamManagement] Added Suppression goal to {} (priority 0)",
                                entity.m_7755_().getString());
                    }
                }
            }

        } catch (Throwable t) {
            // Goals added before the failure stay on the mob with nothing rolled back, and the
            // error is logged and printed rather than rethrown.
            TeamManagementMod.LOGGER.error(
                    "[TeamManagement] CRITICAL: Failed to add goals for {} (role: {}). Mob will be unresponsive! Error: {}",
                    entity.m_7755_().getString(), role, t.toString());
            t.printStackTrace();
            // Do not rethrow
        }
    }

    /**
     * Walks SoundAttractConfig.COMMON.mobMoveSpeed through reflection and calls its get method on
     * every call. Any Number result is widened to double; a non-number, null or any lookup failure
     * yields 1.15. Example: a Float 1.3f result returns roughly 1.3 as a double.
     */
    private static double getSaMobMoveSpeed() {
        try {
            Class<?> cfg = Class.forName("com.example.soundattract.config.SoundAttractConfig");
            java.lang.reflect.Field fCommon = cfg.getDeclaredField("COMMON");
            Object common = fCommon.get(null);
            java.lang.reflect.Field fSpeed = common.getClass().getDeclaredField("mobMoveSpeed");
            Object dv = fSpeed.get(common);
            java.lang.reflect.Method mGet = dv.getClass().getMethod("get");
            Object res = mGet.invoke(dv);
            return (res instanceof Number n) ? n.doubleValue() : 1.15D;
        } catch (Throwable ignored) {
            return 1.15D;
        }
    }

    /**
     * Same reflective chain for edgeMobSmartBehavior. A non-Boolean result, null or any failure
     * returns false, which keeps AttractionGoal on members.
     */
    private static boolean isSaEdgeSmart() {
        try {
            Class<?> cfg = Class.forName("com.example.soundattract.config.SoundAttractConfig");
            java.lang.reflect.Field fCommon = cfg.getDeclaredField("COMMON");
            Object common = fCommon.get(null);
            java.lang.reflect.Field fFlag = common.getClass().getDeclaredField("edgeMobSmartBehavior");
            Object dv = fFlag.get(common);
            java.lang.reflect.Method mGet = dv.getClass().getMethod("get");
            Object res = mGet.invoke(dv);
            return (res instanceof Boolean b) ? b : false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Syncs the role tag and ensures the look-at-sound goal when a mob joins the world.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Runs at highest priority and only on server levels. When the integration is absent
        // nothing is written, not even the role tag.
        if (!present)
            return;
        if (event.getLevel().m_5776_())
            return; // only server-side

        if (!(event.getEntity() instanceof Mob mob))
            return;

        // Sync role to SA persistent tag
        CompoundTag tag = mob.getPersistentData();
        // A stored tm_role string is copied unchanged into sat:role each time the mob joins.
        // Without tm_role, any existing sat:role is left as it is.
        if (tag.m_128441_("tm_role")) {
            String role = tag.m_128461_("tm_role");
            tag.m_128359_("sat:role", role); // write SA key explicitly
        }

        try {
            // LookAtSoundGoal goes in at priority 8, and the instance check stops a rejoining mob
            // from stacking copies. A failing config read skips it silently.
            if (com.example.teammanagement.config.TeamConfig.COMMON.lookAtSoundEnabled
                    .get()) {
                boolean exists = mob.f_21345_.m_148105_().stream()
                        .anyMatch(w -> w.m_26015_() instanceof LookAtSoundGoal);
                if (!exists) {
                    mob.f_21345_.m_25352_(8, new LookAtSoundGoal(mob));
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
