package com.example.teammanagement.client;

import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.network.msg.C2SChangeRole;
import com.example.teammanagement.network.msg.C2SRenameTeam;
import com.example.teammanagement.network.msg.C2SRequestTeamState;
import com.example.teammanagement.network.msg.S2CSyncTeamState;

import java.util.UUID;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The team view opened by S2COpenTeamScreen: the local player's team from ClientState, an edit box
 * with the team name and a Rename button, and one button per member (name, role, hp) that cycles
 * the member's role MEMBER -> EDGE -> DESERTER -> LEADER. The widgets are rebuilt whenever a new
 * sync arrives.
 */
public class TeamScreen extends Screen {
    /** The sync the widgets were built from; a different one in ClientState triggers a rebuild. */
    private S2CSyncTeamState shown;
    private S2CSyncTeamState.Team team;
    private EditBox nameBox;
    /**
     * The flag lives as long as this screen instance, not one widget build, so one state request
     * is sent per screen.
     */
    private boolean requested = false;

    public TeamScreen() {
        super(Component.m_237113_("Team"));
    }

    @Override
    protected void m_7856_() {
        // Ask for fresh state once; the answer arrives as a sync and rebuilds the widgets.
        if (!requested) {
            requested = true;
            NetworkHandler.sendToServer(new C2SRequestTeamState());
        }
        // shown is recorded before the widgets are built, so the tick check can spot a newer sync
        // by reference.
        shown = ClientState.get();
        team = findOwnTeam(shown);
        int left = this.f_96543_ / 2 - 100;
        if (team == null) {
            // A null state means no sync has arrived yet. A state without the local player means
            // no team. The button does nothing.
            this.m_142416_(Button.m_253074_(Component.m_237113_(shown == null ? "Loading..." : "No team"), b -> {})
                    .m_252794_(left, 30).m_253046_(200, 20).m_253136_());
            return;
        }
        // Held as a final local, so the button handlers keep the id the widgets were built with.
        final int teamId = team.id;
        nameBox = new EditBox(this.f_96547_, left, 30, 140, 20, Component.m_237113_("Team name"));
        // Typed names are cut off at 32 characters.
        nameBox.m_94199_(32);
        nameBox.m_94144_(team.name);
        this.m_142416_(nameBox);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Rename"),
                        b -> NetworkHandler.sendToServer(new C2SRenameTeam(teamId, nameBox.m_94155_())))
                .m_252794_(left + 145, 30).m_253046_(55, 20).m_253136_());
        int y = 60;
        for (S2CSyncTeamState.Member m : team.members) {
            final UUID member = m.uuid;
            // Worked out from the role shown when the button was built. A click sends that role,
            // and the new role shows only after the next sync rebuilds the screen.
            final String next = nextRole(m.role);
            String label = m.name + " [" + m.role + "] " + String.format("%.1f/%.1f hp", m.hp, m.maxHp);
            this.m_142416_(Button.m_253074_(Component.m_237113_(label),
                            b -> NetworkHandler.sendToServer(new C2SChangeRole(teamId, member, next)))
                    .m_252794_(left, y).m_253046_(200, 20).m_253136_());
            y += 22;
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Reference comparison: any new sync object rebuilds the widgets, even one with the same
        // content.
        if (ClientState.get() != shown) {
            // Keep a name the player has typed but not yet sent.
            String typed = (nameBox != null && team != null && !nameBox.m_94155_().equals(team.name)) ? nameBox.m_94155_() : null;
            nameBox = null;
            this.m_232761_();
            if (typed != null && nameBox != null) nameBox.m_94144_(typed);
        }
    }

    /** The team holding the local player, or null. */
    private static S2CSyncTeamState.Team findOwnTeam(S2CSyncTeamState state) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (state == null || mc == null || mc.f_91074_ == null) return null;
        UUID self = mc.f_91074_.m_20148_();
        for (S2CSyncTeamState.Team t : state.teams) {
            for (S2CSyncTeamState.Member m : t.members) {
                // The first team that lists the local player wins.
                if (m.uuid.equals(self)) return t;
            }
        }
        return null;
    }

    /** MEMBER -> EDGE -> DESERTER -> LEADER -> MEMBER. */
    static String nextRole(String role) {
        switch (role) {
            case "MEMBER": return "EDGE";
            case "EDGE": return "DESERTER";
            case "DESERTER": return "LEADER";
            // LEADER and any unknown role go back to MEMBER.
            default: return "MEMBER";
        }
    }
}
