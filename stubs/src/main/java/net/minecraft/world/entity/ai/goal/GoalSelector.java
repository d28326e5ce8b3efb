// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override public boolean m_8036_() { return false; }
    });

    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** removeGoal: stops it if running, then drops it. */
    public void m_25363_(Goal goal) {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_26015_() == goal && w.m_7620_()) w.m_8041_();
        }
        availableGoals.removeIf(w -> w.m_26015_() == goal);
    }

    /** getAvailableGoals (the live set) */
    public Set<WrappedGoal> m_148105_() { return availableGoals; }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() {
        return new ArrayList<>(availableGoals).stream().filter(WrappedGoal::m_7620_);
    }

    /** tick: stop goals that can no longer continue, start usable ones (priority order, flags exclusive), tick the running ones. */
    public void m_25373_() {
        List<WrappedGoal> goals = new ArrayList<>(availableGoals);
        goals.sort(Comparator.comparingInt(WrappedGoal::m_26012_));

        for (WrappedGoal w : goals) {
            if (w.m_7620_() && !w.m_8045_()) w.m_8041_();
        }
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());

        for (WrappedGoal w : goals) {
            if (w.m_7620_() || !availableGoals.contains(w)) continue;
            if (!canReplaceAll(w)) continue;
            if (!w.m_8036_()) continue;
            for (Goal.Flag flag : w.m_7684_()) {
                WrappedGoal other = lockedFlags.getOrDefault(flag, NO_GOAL);
                other.m_8041_();
                lockedFlags.put(flag, w);
            }
            w.m_8056_();
        }

        // Every running goal ticks on each call and m_183429_ is not read, unlike Minecraft, where
        // the mob ticks goals that don't ask for every-tick updates only every other tick.
        for (WrappedGoal w : goals) {
            if (w.m_7620_() && availableGoals.contains(w)) w.m_8037_();
        }
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag flag : goal.m_7684_()) {
            if (!lockedFlags.getOrDefault(flag, NO_GOAL).canBeReplacedBy(goal)) return false;
        }
        return true;
    }
}
