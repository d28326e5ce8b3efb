package com.example.teammanagement.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side selection among the teams this player may command, as last sent by the server in
 * S2CControllableTeams. Orders go to the selected team; 0 while the list is empty, which the server
 * reads as the sender's own team.
 */
public final class TeamSelector {
    private TeamSelector() {}

    private static final List<Integer> TEAMS = new ArrayList<>();
    /**
     * Can fall out of range between updates; getSelectedTeamId clamps it when reading.
     */
    private static int index = 0;

    /**
     * Replaces the list. The selected team stays selected when it is still in the list; otherwise
     * the index is brought back into range.
     */
    public static synchronized void setTeams(List<Integer> teams) {
        // Read before the list is cleared, so the old selection can be found in the new list by
        // id.
        int selected = getSelectedTeamId();
        TEAMS.clear();
        if (teams != null) TEAMS.addAll(teams);
        int keep = TEAMS.indexOf(selected);
        if (keep >= 0) {
            index = keep;
        } else if (index >= TEAMS.size()) {
            // Otherwise the position is kept. Example: [5, 7, 9] with 7 selected (index 1) becomes
            // [5, 9], and index 1 then selects 9.
            index = 0;
        }
    }

    /** Moves to the next team, wrapping around to the first. */
    public static synchronized void cycleNext() {
        if (TEAMS.isEmpty()) {
            index = 0;
            return;
        }
        index = (index + 1) % TEAMS.size();
    }

    public static synchronized int getTeamCount() {
        return TEAMS.size();
    }

    /** 0-based index of the selected team. */
    public static synchronized int getCurrentIndex() {
        return index;
    }

    public static synchronized int getSelectedTeamId() {
        if (TEAMS.isEmpty()) return 0;
        // Clamped to the last entry even when index is past the end.
        return TEAMS.get(Math.max(0, Math.min(index, TEAMS.size() - 1)));
    }
}
