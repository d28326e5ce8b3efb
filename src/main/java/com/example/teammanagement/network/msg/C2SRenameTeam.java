package com.example.teammanagement.network.msg;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.team.TeamManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request from a team's leader to rename the team. A blank name is refused with a message
 * to the sender; after a rename the new state is synced to everyone.
 */
public class C2SRenameTeam {
    public final int teamId;
    public final String name;

    public C2SRenameTeam(int teamId, String name) {
        this.teamId = teamId;
        this.name = name;
    }

    /**
     * Field order here must match decode: team id, then name.
     */
    public static void encode(C2SRenameTeam msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.teamId);
        buf.m_130070_(msg.name);
    }

    public static C2SRenameTeam decode(FriendlyByteBuf buf) {
        return new C2SRenameTeam(buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(C2SRenameTeam msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();
        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }
        ctx.enqueueWork(() -> {
            // Only the leader of that team may rename it.
            UUID leader = TeamManager.getLeaderUUID(msg.teamId);
            // Team ids start at 1, so 0 or below is refused before the leader comparison matters.
            if (msg.teamId <= 0 || leader == null || !leader.equals(sender.m_20148_())) {
                return;
            }
            // A null name becomes empty, so it gets the blank-name message instead of throwing.
            String name = msg.name == null ? "" : msg.name.trim();
            if (name.isEmpty()) {
                sender.m_5661_(Component.m_237113_("[Team] The team name cannot be blank."), false);
                return;
            }
            // A blank name was already refused, so false here means the team no longer exists;
            // then no sync is sent.
            if (TeamManager.rename(msg.teamId, name)) {
                NetworkHandler.broadcastSync(TeamManager.buildState());
            }
        });
        ctx.setPacketHandled(true);
    }
}
