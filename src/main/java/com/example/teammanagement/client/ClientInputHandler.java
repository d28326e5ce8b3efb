/*
 * On each client tick, while orders are enabled in the config, this code handles the team-command
 * keys. It first cycles the selected team on CYCLE_TEAM. It then sends one order packet per queued
 * press of each order key to the server, addressed to the team selected at that moment. It also
 * records the command's name per team in a local map, which getLastCommand reads. LOOKOUT differs
 * from the other orders: it casts a ray from the player's view and sends the point it hits.
 */
package com.example.teammanagement.client;

import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SIssueOrder;
import com.example.teammanagement.network.msg.C2SLookoutOrder;
import com.example.teammanagement.orders.TeamOrders;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Raccoglie i tasti e invia i pacchetti di comando.
 * Supporta la selezione dinamica del team tramite CYCLE_TEAM.
 */
@Mod.EventBusSubscriber(modid = "teammanagement", value = Dist.CLIENT)
public final class ClientInputHandler {
    private ClientInputHandler() {}

    // Tracciamento locale dell'ultimo comando per team
    private static final Map<Integer, String> lastCommandPerTeam = new HashMap<>();

    public static String getLastCommand(int teamId) {
        // Returns null for any team that has not been sent a command from this client since the
        // class loaded.
        return lastCommandPerTeam.getOrDefault(teamId, null);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Skipping every phase except END keeps the handler from running twice per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Ignora tutti gli input se orders disabilitati
        if (!TeamConfig.COMMON.ordersEnabled.get()) return;

        // Every key field stays null until Keybinds.register has run, so each mapping is checked
        // before use.
        if (com.example.teammanagement.client.Keybinds.CYCLE_TEAM != null) {
            // The loop repeats while the mapping reports another queued press, so three Tab
            // presses in one tick advance the selection three times.
            while (com.example.teammanagement.client.Keybinds.CYCLE_TEAM.m_90859_()) {
                TeamSelector.cycleNext();
                // notifica:
                Minecraft mc = Minecraft.m_91087_();
                if (mc != null && mc.f_91074_ != null) {
                    // With a single team, cycling gives no feedback; with several, the shown
                    // position is 1-based, so index 0 of 3 reads "(1/3)".
                    if (TeamSelector.getTeamCount() > 1) {
                        int idx = TeamSelector.getCurrentIndex() + 1;
                        int total = TeamSelector.getTeamCount();
                        int teamId = TeamSelector.getSelectedTeamId();
                        mc.f_91074_.m_5661_(Component.m_237113_("Commanding Team " + teamId + " (" + idx + "/" + total + ")"), true);
                    }
                }
            }
        }

        // Ottieni il team ID attuale dalla selezione
        int targetTeam = TeamSelector.getSelectedTeamId();

        // The selected team is read once, after cycling, so order keys pressed in the same tick as
        // Tab go to the newly selected team.
        if (com.example.teammanagement.client.Keybinds.ONSLAUGHT != null) {
            while (com.example.teammanagement.client.Keybinds.ONSLAUGHT.m_90859_()) {
                // The order travels as its enum ordinal, so the declaration order of
                // TeamOrders.Order is part of the packet's meaning.
                NetworkHandler.sendToServer(new C2SIssueOrder(TeamOrders.Order.ONSLAUGHT.ordinal(), targetTeam));
                lastCommandPerTeam.put(targetTeam, "ONSLAUGHT");
            }
        }

        if (com.example.teammanagement.client.Keybinds.RETREAT != null) {
            while (com.example.teammanagement.client.Keybinds.RETREAT.m_90859_()) {
                NetworkHandler.sendToServer(new C2SIssueOrder(TeamOrders.Order.RETREAT.ordinal(), targetTeam));
                lastCommandPerTeam.put(targetTeam, "RETREAT");
            }
        }

        if (com.example.teammanagement.client.Keybinds.AMBUSH != null) {
            while (com.example.teammanagement.client.Keybinds.AMBUSH.m_90859_()) {
                NetworkHandler.sendToServer(new C2SIssueOrder(TeamOrders.Order.AMBUSH.ordinal(), targetTeam));
                lastCommandPerTeam.put(targetTeam, "AMBUSH");
            }
        }

        if (com.example.teammanagement.client.Keybinds.MARCH != null) {
            while (com.example.teammanagement.client.Keybinds.MARCH.m_90859_()) {
                NetworkHandler.sendToServer(new C2SIssueOrder(TeamOrders.Order.MARCH.ordinal(), targetTeam));
                lastCommandPerTeam.put(targetTeam, "MARCH");
            }
        }

        if (com.example.teammanagement.client.Keybinds.SUPPRESSION != null) {
            while (com.example.teammanagement.client.Keybinds.SUPPRESSION.m_90859_()) {
                NetworkHandler.sendToServer(new C2SIssueOrder(TeamOrders.Order.SUPPRESSION.ordinal(), targetTeam));
                lastCommandPerTeam.put(targetTeam, "SUPPRESSION");
            }
        }

        // LOOKOUT: il tasto seleziona il punto di osservazione sotto il mirino
        if (com.example.teammanagement.client.Keybinds.LOOKOUT != null) {
            while (com.example.teammanagement.client.Keybinds.LOOKOUT.m_90859_()) {
                Minecraft mc = Minecraft.m_91087_();
                // With no player this press is dropped, and the loop still drains the remaining
                // presses.
                if (mc == null || mc.f_91074_ == null) continue;

                // Preferisci target blocco sotto mirino
                double reach = 64.0;
                Vec3 from = mc.f_91074_.m_20299_(1.0F);
                Vec3 look = mc.f_91074_.m_20252_(1.0F);
                // The ray end is eye position plus look direction times 64, e.g. an eye at y=70
                // looking straight down reaches y=6.
                Vec3 to = from.m_82549_(look.m_82490_(reach));
                
                BlockHitResult hit = mc.f_91073_.m_45547_(
                    new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mc.f_91074_)
                );

                // When no block lies within 64 blocks, nothing is sent and the recorded last
                // command stays unchanged.
                if (hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
                    Vec3 pos = hit.m_82450_();
                    // The exact hit point is sent, not the block's integer coordinates.
                    NetworkHandler.sendToServer(new C2SLookoutOrder(pos.f_82479_, pos.f_82480_, pos.f_82481_, targetTeam));
                    lastCommandPerTeam.put(targetTeam, "LOOKOUT");
                }
            }
        }
    }

}
