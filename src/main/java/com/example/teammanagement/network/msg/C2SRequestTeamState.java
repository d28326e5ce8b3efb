/*
 * Answers a client's state request by building a snapshot of all teams and sending it back only to
 * the asking player.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request for the current team state; the server answers the sender with an
 * S2CSyncTeamState.
 */
public class C2SRequestTeamState {
    public C2SRequestTeamState() {}

    /**
     * The request carries no fields, so nothing is written and decode just makes a new empty
     * instance.
     */
    public static void encode(C2SRequestTeamState msg, FriendlyByteBuf buf) {}

    public static C2SRequestTeamState decode(FriendlyByteBuf buf) {
        return new C2SRequestTeamState();
    }

    public static void handle(C2SRequestTeamState msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();
        // With no sending player there is nobody to reply to, so the packet is only marked
        // handled.
        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> NetworkHandler.sendTo(sender, new S2CSyncTeamState(TeamManager.buildState())));
        ctx.setPacketHandled(true);
    }
}
