package com.example.teammanagement.ai;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Shared part of the goals that take cover from a threat position: the cover search, moving there
 * and holding still once in it.
 */
abstract class CoverGoal extends Goal {
    /**
     * Cover is searched for 20 ticks, then the search rests for 42; CoverFinder starts a fresh set
     * of random samples after more than 40 idle ticks, so an unlucky search is tried again.
     */
    private static final int SEARCH_TICKS = 20;
    private static final int SEARCH_CYCLE_TICKS = 62;

    protected final Mob mob;
    protected Vec3 origin;
    protected Vec3 threatPos;
    protected Vec3 cover;
    private int searchTicks;

    protected CoverGoal(Mob mob) {
        this.mob = mob;
    }

    /** Starts a new search from where the mob stands now, away from the given threat position. */
    protected void beginCover(Vec3 threat) {
        origin = mob.m_20182_();
        threatPos = threat;
        // Clearing cover makes the next search start fresh instead of keeping the old point.
        cover = null;
        searchTicks = 0;
    }

    /** Searches on while no cover is found (within the search window); true once there is cover. */
    protected boolean searchCover(double radius, int minBlockingHeight, int samples) {
        // The counter advances on every call, searching or not, so in each 62-tick cycle ticks 0
        // to 19 search and 20 to 61 rest. Call 62 searches again. A null threat never searches.
        if (cover == null && threatPos != null && searchTicks++ % SEARCH_CYCLE_TICKS < SEARCH_TICKS) {
            // The search keeps the start position and threat, so its samples add up across ticks.
            cover = CoverFinder.findCover(mob, origin, threatPos, radius, minBlockingHeight, samples);
        }
        return cover != null;
    }

    protected boolean inCover() {
        // 2.25 is 1.5 squared, so within 1.5 blocks of the cover point counts as in cover.
        return cover != null && mob.m_20275_(cover.f_82479_, cover.f_82480_, cover.f_82481_) <= 2.25;
    }

    /** Moves to cover from the threat and holds still there. */
    protected void takeCover(double speed) {
        // Nothing moves until cover is found. There is no fallback point here.
        if (!searchCover(12.0, 2, 32)) return;
        // Once in cover the running path is left to end on the cover point.
        if (!inCover()) {
            NavLimiter.maybeMoveTo(mob, cover.f_82479_, cover.f_82480_, cover.f_82481_, speed);
        }
    }

    @Override
    public void m_8041_() {
        // Cover and threat are cleared so a goal stopped mid-search starts clean. Origin is reset
        // by beginCover.
        mob.m_21573_().m_26573_();
        cover = null;
        threatPos = null;
    }
}
