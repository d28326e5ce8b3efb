// Stand-in for Sound Attract's com.example.soundattract.ai.MobGroupManager: not the real Sound Attract code; plain behaviour for the console host.
package com.example.soundattract.ai;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

/** Sound Attract's group data, one PerWorldData per dimension. */
public final class MobGroupManager {
    private static final Map<ResourceLocation, PerWorldData> DATA = new HashMap<>();

    private MobGroupManager() {
    }

    /** The data of the dimension, made on first use. */
    public static PerWorldData getData(ResourceLocation dimension) {
        return DATA.computeIfAbsent(dimension, d -> new PerWorldData());
    }

    /** Marks the mob a deserter in its dimension's data. */
    public static void promoteToDeserter(Mob mob) {
        getData(mob.m_9236_().m_46472_().m_135782_()).deserterUuids.add(mob.m_20148_());
    }

    /** Groups of one dimension: which leader each mob follows, the leaders, edge mobs, deserters. */
    public static class PerWorldData {
        final Map<UUID, Mob> uuidToLeader = new HashMap<>();
        final List<WeakReference<Mob>> leaders = new ArrayList<>();
        final Map<Mob, Set<Mob>> lastEdgeMobMap = new HashMap<>();
        final Set<UUID> deserterUuids = new HashSet<>();
    }
}
