package com.example.teammanagement.alliance;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Alliances are groups of team ids; every team of a group maps to the same set. A team belongs to
 * at most one alliance. Secret hostility is a separate one-directional flag that leaves the
 * alliance as it is.
 */
public final class AllianceManager {
    private AllianceManager() {}

    /**
     * Team id mapped to its alliance. All teams of one alliance share one Set instance, so a
     * change made through one key shows under every key.
     */
    private static final Map<Integer, Set<Integer>> ALLIANCE_OF = new HashMap<>();
    /** own team -> teams its leader has marked secretly hostile. */
    private static final Map<Integer, Set<Integer>> SECRET_HOSTILE = new HashMap<>();

    /**
     * True when a and b are two different real teams (ids above 0) in one alliance; suppression
     * dummy teams (negative ids) are never allied.
     */
    public static boolean isAllied(int a, int b) {
        if (a == b || a <= 0 || b <= 0) return false;
        Set<Integer> group = ALLIANCE_OF.get(a);
        return group != null && group.contains(b);
    }

    /** True when own's leader has marked other secretly hostile. */
    public static boolean isSecretHostile(int own, int other) {
        Set<Integer> marked = SECRET_HOSTILE.get(own);
        return marked != null && marked.contains(other);
    }

    /** True when other is own's team, or allied with it and not marked secretly hostile. */
    public static boolean isFriendly(int own, int other) {
        // A team is always friendly to itself, even for ids of 0 or less, which isAllied refuses.
        return other == own || (isAllied(own, other) && !isSecretHostile(own, other));
    }

    /**
     * The teams of the team's alliance, the team itself included; empty when it has none. The
     * returned set is a copy, so callers may iterate it while alliances change.
     */
    public static Set<Integer> getAllianceMembers(int teamId) {
        Set<Integer> group = ALLIANCE_OF.get(teamId);
        if (group == null) return Collections.emptySet();
        return Collections.unmodifiableSet(new LinkedHashSet<>(group));
    }

    /**
     * Team a leaves its own alliance (if any) and joins b's, which is created when b has none.
     * Returns false for invalid ids or when the two are already allied.
     */
    public static boolean ally(int a, int b) {
        if (a == b || a <= 0 || b <= 0) return false;
        // Checked before leave(a), so asking again for the same alliance leaves it as it is
        // instead of breaking it.
        if (isAllied(a, b)) return false;
        // Leaving first keeps a in at most one alliance. b cannot be in a's old alliance here,
        // since the isAllied check above returned false.
        leave(a);
        Set<Integer> group = ALLIANCE_OF.get(b);
        if (group == null) {
            group = new LinkedHashSet<>();
            group.add(b);
            ALLIANCE_OF.put(b, group);
        }
        group.add(a);
        // a now maps to the same set object as b and b's allies.
        ALLIANCE_OF.put(a, group);
        return true;
    }

    /** The team leaves its alliance; an alliance left with one team is dissolved. */
    public static void leave(int team) {
        Set<Integer> group = ALLIANCE_OF.remove(team);
        if (group == null) return;
        group.remove(team);
        // An alliance of one is not kept. The last team is unmapped and the shared set is emptied.
        if (group.size() < 2) {
            for (Integer rest : group) ALLIANCE_OF.remove(rest);
            group.clear();
        }
    }

    public static void setSecretHostile(int own, int other, boolean hostile) {
        if (hostile) {
            // Marks are one-way: own marking other neither marks own for other nor touches the
            // alliance.
            SECRET_HOSTILE.computeIfAbsent(own, k -> new HashSet<>()).add(other);
        } else {
            Set<Integer> marked = SECRET_HOSTILE.get(own);
            if (marked != null) {
                marked.remove(other);
                // Empty sets are removed, so the map holds only teams with at least one mark.
                if (marked.isEmpty()) SECRET_HOSTILE.remove(own);
            }
        }
    }
}
