/*
 * Carries a snapshot of every team and its members from the server to the client. The server
 * builds it from a TeamManager.TeamState, storing each role as its enum name and casting health,
 * max health and speed to float. encode writes a team count, then each team's id, name and member
 * count followed by its members. decode reads them back into the list constructor. handle hands
 * the result to ClientState.updateSync on the client's main thread.
 */
package com.example.teammanagement.network.msg;

import com.example.teammanagement.team.TeamManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class S2CSyncTeamState {
    /**
     * One member's values exactly as they travel over the wire, with the role kept as a string.
     */
    public static class Member {
        public final UUID uuid;
        public final String name;
        public final int nameColor;
        public final float hp;
        public final float maxHp;
        public final float speed;
        public final int armor;
        public final String heldItem;
        public final String role;
        public final double x, y, z;
        public final String dimension;
        public Member(UUID uuid, String name, int nameColor, float hp, float maxHp, float speed, int armor, String heldItem, String role, double x, double y, double z, String dimension) {
            this.uuid = uuid; this.name = name; this.nameColor = nameColor; this.hp = hp; this.maxHp = maxHp; this.speed = speed; this.armor = armor; this.heldItem = heldItem; this.role = role;
            this.x = x; this.y = y; this.z = z; this.dimension = dimension;
        }
    }
    public static class Team {
        public final int id; public final String name; public final List<Member> members;
        public Team(int id, String name, List<Member> members) { this.id = id; this.name = name; this.members = members; }
    }
    public final List<Team> teams;

    /**
     * Builds fresh lists, so the message does not share lists with the snapshot. mi.role must be
     * non-null, or the name() call throws.
     */
    public S2CSyncTeamState(TeamManager.TeamState state) {
        this.teams = new ArrayList<>();
        for (TeamManager.TeamSnapshot s : state.teams) {
            List<Member> ms = new ArrayList<>();
            for (TeamManager.MemberInfo mi : s.members) {
                ms.add(new Member(mi.uuid, mi.name, mi.nameColor, (float)mi.hp, (float)mi.maxHp, (float)mi.speed, mi.armor, mi.heldItem, mi.role.name(), mi.x, mi.y, mi.z, mi.dimensionId));
            }
            this.teams.add(new Team(s.id, s.name, ms));
        }
    }

    /**
     * Used by decode. It keeps the given list as it is instead of copying it.
     */
    public S2CSyncTeamState(List<Team> teams) { this.teams = teams; }

    /**
     * Each list is preceded by its size so that decode knows how many entries to read. The order
     * of the writes here is the wire format.
     */
    public static void encode(S2CSyncTeamState msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.teams.size());
        for (Team t : msg.teams) {
            buf.m_130130_(t.id);
            buf.m_130070_(t.name);
            buf.m_130130_(t.members.size());
            for (Member m : t.members) {
                buf.m_130077_(m.uuid);
                buf.m_130070_(m.name);
                // Colour, health, max health and speed use fixed-width writes of 4 bytes each. The
                // coordinates below use 8 bytes each.
                buf.writeInt(m.nameColor);
                buf.writeFloat(m.hp);
                buf.writeFloat(m.maxHp);
                buf.writeFloat(m.speed);
                buf.m_130130_(m.armor);
                buf.m_130070_(m.heldItem);
                buf.m_130070_(m.role);
                buf.writeDouble(m.x);
                buf.writeDouble(m.y);
                buf.writeDouble(m.z);
                buf.m_130070_(m.dimension);
            }
        }
    }

    /**
     * Reads every field in exactly the order encode wrote it. A single swapped or missing read
     * shifts all later fields and corrupts the rest of the message. The counts read from the
     * buffer also size the lists up front.
     */
    public static S2CSyncTeamState decode(FriendlyByteBuf buf) {
        int tcount = buf.m_130242_();
        List<Team> teams = new ArrayList<>(tcount);
        for (int i = 0; i < tcount; i++) {
            int id = buf.m_130242_();
            String name = buf.m_130277_();
            int mcount = buf.m_130242_();
            List<Member> members = new ArrayList<>(mcount);
            for (int j = 0; j < mcount; j++) {
                UUID uuid = buf.m_130259_();
                String mname = buf.m_130277_();
                int nameColor = buf.readInt();
                float hp = buf.readFloat();
                float maxHp = buf.readFloat();
                float speed = buf.readFloat();
                int armor = buf.m_130242_();
                String held = buf.m_130277_();
                String role = buf.m_130277_();
                double x = buf.readDouble();
                double y = buf.readDouble();
                double z = buf.readDouble();
                String dimension = buf.m_130277_();
                members.add(new Member(uuid, mname, nameColor, hp, maxHp, speed, armor, held, role, x, y, z, dimension));
            }
            teams.add(new Team(id, name, members));
        }
        return new S2CSyncTeamState(teams);
    }

    /**
     * Marks the packet handled at once, while the state update itself is queued to run later on
     * the main thread.
     */
    public static void handle(S2CSyncTeamState msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> handleOnClient(msg));
        ctx.setPacketHandled(true);
    }

    /**
     * Marked client-only, so the ClientState reference lives only in client-side code. The server
     * reaches it only through the queued lambda in handle.
     */
    @OnlyIn(Dist.CLIENT)
    private static void handleOnClient(S2CSyncTeamState msg) {
        com.example.teammanagement.client.ClientState.updateSync(msg);
    }
}
