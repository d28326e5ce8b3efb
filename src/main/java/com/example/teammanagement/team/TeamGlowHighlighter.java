/*
 * Every 10 ticks, gathers each team's active ping target, switches the glow off on last pass's
 * targets that dropped out, on for current ones, and keeps the set for the next pass.
 */
package com.example.teammanagement.team;

import com.example.teammanagement.orders.TeamPingManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Makes each team's active ping focus glow, checked every 10 server ticks; the glow comes off
 * when the focus ends.
 */
public final class TeamGlowHighlighter {
    private TeamGlowHighlighter() {}

    /** The entities this class made glow, by UUID. */
    private static final Map<UUID, LivingEntity> GLOWING = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null || server.m_129921_() % 10 != 0) return;

        // Keyed by UUID, so a target shared by two teams is glowed once.
        Map<UUID, LivingEntity> focus = new HashMap<>();
        for (Integer teamId : TeamManager.getTeams().keySet()) {
            LivingEntity target = TeamPingManager.getActiveTargetEntity(teamId);
            if (target != null) focus.put(target.m_20148_(), target);
        }
        for (Map.Entry<UUID, LivingEntity> e : GLOWING.entrySet()) {
            if (!focus.containsKey(e.getKey())) e.getValue().m_146915_(false);
        }
        for (LivingEntity target : focus.values()) {
            target.m_146915_(true);
        }
        // After this GLOWING holds only this pass's targets: with A and B glowing and only B still
        // a target, A goes dark and GLOWING becomes {B}.
        GLOWING.clear();
        GLOWING.putAll(focus);
    }
}
