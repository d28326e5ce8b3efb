// Stand-in for net.minecraft.client.multiplayer.ClientLevel: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The in-process client's view of the server level: same blocks, border, entities and game time. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server);
        this.server = server;
    }

    @Override
    protected List<Entity> entityList() { return server.entities(); }

    @Override
    public boolean m_5776_() { return true; }

    @Override
    public long m_46467_() { return server.m_46467_(); }
}
