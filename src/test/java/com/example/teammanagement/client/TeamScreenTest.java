/*
 * Checks the team screen of /team gui against TeamManager, with one host and one team shared by
 * all tests. The screen is driven by console lines: "screen" lists widgets as "<index>: [Type]
 * text", "type" fills an edit box, and "click" presses a widget by index. Widget 0 is the name box
 * and widget 1 applies the name.
 */
package com.example.teammanagement.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.example.teammanagement.team.TeamManager;

import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.host.ConsoleHost;

/** The team screen of /team gui: rename, role button, and a blank name refused. */
class TeamScreenTest {
    private static ConsoleHost host;
    private static int team;

    @BeforeAll
    static void boot() {
        host = ConsoleHost.boot();
        host.exec("spawn zombie 2 64 0.5 m1");
        host.exec("/team create Red");
        host.exec("/team recruit 2");
        // The team id is read once from the leader's UUID, so each test can fetch the live team
        // name from TeamManager.
        team = TeamManager.getTeamId(host.player().m_20148_());
    }

    @Test
    void screenRenamesTheTeamAndCyclesARole() {
        host.exec("/team gui");
        assertTrue(host.exec("screen").contains("0: [EditBox] " + TeamManager.getTeam(team).name));
        host.exec("type 0 Gold");
        host.exec("click 1");
        assertEquals("Gold", TeamManager.getTeam(team).name);

        // One tick lets the open screen redraw with the new name.
        host.exec("tick 1");
        List<String> screen = host.exec("screen");
        assertTrue(screen.contains("0: [EditBox] Gold"), screen.toString());
        // Member buttons read "<name> [<role>]"; one click moves m1 from MEMBER to EDGE.
        String m1 = screen.stream().filter(l -> l.contains("[Button] m1 [MEMBER]")).findFirst().orElseThrow();
        host.exec("click " + m1.substring(0, m1.indexOf(':')));
        // The mob list shows the role before any tick, while the button label changes only after
        // the next tick.
        assertTrue(host.exec("list").stream().anyMatch(l -> l.startsWith("m1 ") && l.contains("role=EDGE")));
        host.exec("tick 1");
        assertTrue(host.exec("screen").stream().anyMatch(l -> l.contains("[Button] m1 [EDGE]")));
    }

    @Test
    void blankNameIsRefused() {
        host.exec("/team gui");
        String before = TeamManager.getTeam(team).name;
        // A console line is trimmed, so the blank name is put in the box directly.
        ((EditBox) host.minecraft().f_91080_.widgets().get(0)).m_94144_("   ");
        List<String> out = host.exec("click 1");
        assertTrue(out.contains("[chat Player] [Team] The team name cannot be blank."), out.toString());
        assertEquals(before, TeamManager.getTeam(team).name);
    }
}
