package com.example.teammanagement.network.msg;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.orders.LookoutManager;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request from a team leader to set a lookout point (the block hit under the crosshair) for
 * their own team or for a team they may command.
 */
public class C2SLookoutOrder {
    public final double x, y, z;
    /** 0 or below means the issuer's own team; a positive id is checked with canCommandTeam. */
    public final int targetTeamId;

    public C2SLookoutOrder(double x, double y, double z, int targetTeamId) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.targetTeamId = targetTeamId;
    }

    /**
     * Field order here must match decode: three doubles, then the team id.
     */
    public static void encode(C2SLookoutOrder msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.m_130130_(msg.targetTeamId);
    }

    public static C2SLookoutOrder decode(FriendlyByteBuf buf) {
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        return new C2SLookoutOrder(x, y, z, buf.m_130242_());
    }

    public static void handle(C2SLookoutOrder msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();
        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            // Same rules as C2SIssueOrder: only leaders, and a chosen team must be commandable.
            if (!TeamOrders.isLeader(sender)) {
                return;
            }
            // ownTeam is read even when another team is targeted, because LookoutManager.set takes
            // the issuer's team as well.
            int ownTeam = TeamManager.getTeamId(sender.m_20148_());
            int teamId;
            if (msg.targetTeamId > 0) {
                if (!TeamOrders.canCommandTeam(sender, msg.targetTeamId)) {
                    return;
                }
                teamId = msg.targetTeamId;
            } else {
                // A sender with no team gets 0 here, which LookoutManager.set ignores.
                teamId = ownTeam;
            }
            // This is the start time that LookoutManager.get measures the 100-tick lifetime from.
            long now = sender.m_9236_().m_46467_();
            LookoutManager.set(teamId, new Vec3(msg.x, msg.y, msg.z), now, sender.m_20148_(), ownTeam);

            net.minecraft.server.MinecraftServer server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                // The HUD text goes to every online player whose team id equals teamId; mob
                // members get nothing.
                for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                    if (TeamManager.getTeamId(sp.m_20148_()) == teamId) {
                        NetworkHandler.sendTo(sp, new S2CShowOrderHud("Lookout"));
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
