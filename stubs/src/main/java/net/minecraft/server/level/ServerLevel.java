// Stand-in for net.minecraft.server.level.ServerLevel: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    protected List<Entity> entityList() { return entities; }

    @Override
    public boolean m_5776_() { return false; }

    @Override
    public long m_46467_() { return gameTime; }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    /** getEntity by UUID (null when not here). */
    public Entity m_8791_(UUID uuid) {
        Entity e = byUuid.get(uuid);
        return e == null || e.m_213877_() ? null : e;
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() { return entities.stream().filter(e -> !e.m_213877_()).toList(); }

    /** players */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        }
        return out;
    }

    /** addFreshEntity: posts EntityJoinLevelEvent (cancelable), then adds the entity. */
    public boolean m_7967_(Entity entity) {
        if (entity == null || byUuid.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.add(entity);
        byUuid.put(entity.m_20148_(), entity);
        return true;
    }

    /** Glue: the live entities, in the order they were added. */
    public List<Entity> entities() { return new ArrayList<>(entities); }

    /** Glue: one level tick (LevelTickEvent START, every entity ticks, removed ones dropped, game time + 1, END). */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        dropRemoved();
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
        dropRemoved();
    }

    private void dropRemoved() {
        entities.removeIf(e -> {
            if (!e.m_213877_()) return false;
            byUuid.remove(e.m_20148_());
            return true;
        });
    }
}
