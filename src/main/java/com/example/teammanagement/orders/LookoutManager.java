package com.example.teammanagement.orders;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;

/**
 * One lookout point per team: set by a leader's lookout key or by a mob leader while marching,
 * taken by EDGE mobs. A lookout lasts 100 ticks of game time, or until it is cleared.
 */
public final class LookoutManager {
    private LookoutManager() {}

    /**
     * Game ticks a lookout stays active after it was set: well under the 200-odd ticks between a
     * marching mob leader's scans, so its team marches between them.
     */
    public static final long LOOKOUT_TTL_TICKS = 100L;

    /**
     * A new set replaces the whole order, so assignments never carry over from one lookout to the
     * next.
     */
    public static final class LookoutOrder {
        public final Vec3 pos;
        public final long time;
        /** The mobs that took this lookout. */
        public final Set<UUID> assigned = ConcurrentHashMap.newKeySet();

        public LookoutOrder(Vec3 pos, long time) {
            this.pos = pos; this.time = time;
        }
    }

    private static final Map<Integer, LookoutOrder> ACTIVE = new ConcurrentHashMap<>();

    /** Replaces the team's lookout. */
    public static void set(int teamId, Vec3 pos, long time, UUID issuer, int issuerTeam) {
        // Ids 0 and below are ignored. issuer and issuerTeam are not stored.
        if (teamId <= 0 || pos == null) return;
        ACTIVE.put(teamId, new LookoutOrder(pos, time));
    }

    /** The team's lookout while active; null once 100 ticks have passed or after clear. */
    public static LookoutOrder get(int teamId) {
        LookoutOrder order = ACTIVE.get(teamId);
        if (order == null) return null;
        MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
        // Without a server or level the age cannot be checked, and the order is returned as is.
        if (server != null && server.m_129783_() != null) {
            long now = server.m_129783_().m_46467_();
            // Example: set at tick 1000, it is still returned at 1100 and expires at 1101, since
            // only a gap above 100 expires it.
            if (now - order.time > LOOKOUT_TTL_TICKS) {
                // The two-argument remove drops only this exact order, so a lookout set for the
                // team in the meantime survives.
                ACTIVE.remove(teamId, order);
                return null;
            }
        }
        return order;
    }

    /** Drops the team's lookout; any id is accepted. */
    public static void clear(int teamId) {
        ACTIVE.remove(teamId);
    }

    public static boolean isAssignedTo(int teamId, UUID mob) {
        LookoutOrder order = get(teamId);
        // Goes through get, so a mob counts as unassigned once the lookout has expired.
        return order != null && mob != null && order.assigned.contains(mob);
    }

    /** Records that the mob took the team's active lookout; nothing happens when there is none. */
    public static void assign(int teamId, UUID mob) {
        LookoutOrder order = get(teamId);
        if (order != null && mob != null) order.assigned.add(mob);
    }
}
