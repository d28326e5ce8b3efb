/*
 * Carries the ordered list of team ids a player may command from server to client, where it
 * replaces the list the client's TeamSelector cycles through.
 */
package com.example.teammanagement.network.msg;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client list of the team ids the player may command, in order (own team first); the
 * client's TeamSelector cycles over it.
 */
public class S2CControllableTeams {
    public final List<Integer> teams;

    public S2CControllableTeams(List<Integer> teams) {
        this.teams = teams;
    }

    /**
     * Writes the count first and then each id; decode reads the count back and loops that many
     * times, so both sides must keep this order.
     */
    public static void encode(S2CControllableTeams msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.teams.size());
        for (int id : msg.teams) {
            buf.m_130130_(id);
        }
    }

    public static S2CControllableTeams decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<Integer> teams = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            teams.add(buf.m_130242_());
        }
        return new S2CControllableTeams(teams);
    }

    /**
     * Runs on the receiving client, so there is no sender check; the list is applied later on the
     * main thread.
     */
    public static void handle(S2CControllableTeams msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> handleOnClient(msg));
        ctx.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static void handleOnClient(S2CControllableTeams msg) {
        com.example.teammanagement.client.TeamSelector.setTeams(msg.teams);
    }
}
