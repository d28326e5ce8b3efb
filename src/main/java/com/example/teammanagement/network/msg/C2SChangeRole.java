package com.example.teammanagement.network.msg;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamRole;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request from a team's leader to give one member of that team a new role, sent by the
 * role's enum name. After the change the new state is synced to everyone.
 */
public class C2SChangeRole {
    public final int teamId;
    public final UUID member;
    public final String role;

    public C2SChangeRole(int teamId, UUID member, String role) {
        this.teamId = teamId;
        this.member = member;
        this.role = role;
    }

    /**
     * Field order here must match decode; changing one side alone misreads every field after it.
     */
    public static void encode(C2SChangeRole msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.teamId);
        buf.m_130077_(msg.member);
        buf.m_130070_(msg.role);
    }

    public static C2SChangeRole decode(FriendlyByteBuf buf) {
        return new C2SChangeRole(buf.m_130242_(), buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(C2SChangeRole msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ServerPlayer sender = ctx.getSender();
        if (sender == null) {
            ctx.setPacketHandled(true);
            return;
        }
        // The checks run in enqueued work, so they read the team state on the server thread when
        // the work runs.
        ctx.enqueueWork(() -> {
            // Only the leader of that team, and only for a member of that team.
            UUID leader = TeamManager.getLeaderUUID(msg.teamId);
            // Team ids start at 1, so an id of 0 or below is refused whatever getLeaderUUID
            // returned.
            if (msg.teamId <= 0 || leader == null || !leader.equals(sender.m_20148_())) {
                return;
            }
            if (TeamManager.getTeamId(msg.member) != msg.teamId) {
                return;
            }
            TeamRole role;
            try {
                // valueOf is case-sensitive and throws on an unknown name or on null; either ends
                // the request with no reply.
                role = TeamRole.valueOf(msg.role);
            } catch (IllegalArgumentException | NullPointerException e) {
                return; // Unknown role name
            }
            // setRole also returns true when the role is unchanged, so a repeated request still
            // triggers a sync.
            if (TeamManager.setRole(msg.teamId, msg.member, role)) {
                NetworkHandler.broadcastSync(TeamManager.buildState());
            }
        });
        ctx.setPacketHandled(true);
    }
}
