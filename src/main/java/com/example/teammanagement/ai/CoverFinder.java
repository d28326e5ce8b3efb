/*
 * Searches, a bounded number of samples per call, for a spot near a search center where rays
 * toward a threat position are blocked. findCover keeps one Job per mob in a WeakHashMap, resumes
 * it where the last call stopped, and restarts it when the inputs change or more than 40 ticks
 * pass between calls. Each sample picks a ground cell on a ring around the center, tries its four
 * horizontal faces, and scores each hide point with occludedAllHeights plus optional multi-angle,
 * enclosure and MaliceHeatmap adjustments. The best point found so far is returned on every call,
 * so repeated calls refine it until all samples are spent.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.config.TeamConfig;

import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 掩體/伏擊位置搜尋，取樣分散在多個 tick 逐步進行。
 */
public final class CoverFinder {
    private CoverFinder() {}

    // 每個生物的搜尋進度（弱引用，生物被回收時自動移除）
    private static final WeakHashMap<Mob, Job> JOBS = new WeakHashMap<>();

    /**
     * Resumable search state for one mob: the inputs it started from, compared on each call to
     * decide a reset, the index of the next sample, and the best hide point with its score and
     * distance from the center.
     */
    private static final class Job {
        Vec3 center;
        Vec3 threat;
        double radius;
        int minH;
        int maxSamples;
        int nextSample;
        Vec3 best;
        int bestScore;
        double bestDist;
        long lastTick;
    }

    /**
     * 在搜尋中心周圍取樣，回傳能避開威脅視線的最佳掩蔽點；尚未找到時回傳 null。
     */
    public static Vec3 findCover(Mob mob, Vec3 searchCenter, Vec3 threatPos, double radius, int minBlockingHeight, int maxSamples) {
        Level lvl = mob.m_9236_();
        RandomSource rand = mob.m_217043_();
        // now is the level's m_46467_ value, or 0 without a level, and is compared with lastTick
        // for the 40-tick staleness reset.
        long now = lvl != null ? lvl.m_46467_() : 0L;

        // 初始化/重置搜尋進度
        Job job = JOBS.get(mob);
        boolean reset = false;
        if (job == null) reset = true;
        else {
            // A job is reused only when center and threat each stay within 1.0 under m_82557_,
            // radius, height and sample count match exactly, and the previous call was at most 40
            // ticks ago; any other case starts a fresh job with no best point.
            double dc = job.center == null ? Double.MAX_VALUE : job.center.m_82557_(searchCenter);
            double dt = job.threat == null ? Double.MAX_VALUE : job.threat.m_82557_(threatPos);
            if (dc > 1.0 || dt > 1.0 || job.radius != radius || job.minH != minBlockingHeight || job.maxSamples != maxSamples || (now - job.lastTick) > 40L) {
                reset = true;
            }
        }
        if (reset) {
            job = new Job();
            job.center = searchCenter;
            job.threat = threatPos;
            job.radius = radius;
            job.minH = minBlockingHeight;
            // Clamping to at least 1 also keeps the angle division in the sampling loop from
            // dividing by zero.
            job.maxSamples = Math.max(1, maxSamples);
            job.nextSample = 0;
            job.best = null;
            job.bestScore = Integer.MIN_VALUE;
            job.bestDist = Double.MAX_VALUE;
            JOBS.put(mob, job);
        }

        // The per-call cap is at least 1 even if configured to 0 or less, and a sample skipped for
        // lacking ground or a path still uses up one unit of it.
        int budget = Math.max(1, TeamConfig.COMMON.coverSamplesPerTick.get());
        int processed = 0;

        while (processed < budget && job.nextSample < job.maxSamples) {
            int i = job.nextSample++;
            processed++;
            // Angles are spread evenly by sample index while the distance is jittered: for a
            // random draw between 0 and 1 it lands at 60 to 100 percent of job.radius, so with 8
            // samples and radius 10, sample 2 sits a quarter turn around at 6 to 10 blocks.
            double ang = (i / (double) job.maxSamples) * Math.PI * 2.0;
            double r = job.radius * (0.6 + 0.4 * rand.m_188500_());
            double cx = job.center.f_82479_ + Math.cos(ang) * r;
            double cz = job.center.f_82481_ + Math.sin(ang) * r;

            // The column is probed from the center's own height, so a sample whose ground lies
            // more than 7 blocks above or below it finds nothing and is skipped.
            BlockPos base = BlockPos.m_274561_(cx, job.center.f_82480_, cz);
            BlockPos ground = findGround(lvl, base);
            if (ground == null) continue;
            // The middle of the standing block at foot level, so the rays below start at the feet.
            Vec3 center = new Vec3(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5);
            // 檢查尋路嘗試配額與可達性
            if (!PathTaskScheduler.tryConsumePathAttempt(lvl)) continue;
            if (mob.m_21573_().m_7864_(ground, 0) == null) continue;

            // 以威脅方向決定優先檢查的面
            double dx = job.threat.f_82479_ - center.f_82479_;
            double dz = job.threat.f_82481_ - center.f_82481_;
            // The face on the threat's larger horizontal axis is tried first and earns +2; ties go
            // to the x axis, so dx=3, dz=-3 picks EAST.
            Direction primary = Math.abs(dx) >= Math.abs(dz) ? (dx >= 0 ? Direction.EAST : Direction.WEST)
                                                             : (dz >= 0 ? Direction.SOUTH : Direction.NORTH);
            int localBestScore = Integer.MIN_VALUE;
            Vec3 localBestPos = null;

            // All four faces are evaluated and the highest score wins, with earlier faces in this
            // order kept on ties because the comparison is strict.
            for (Direction dir : new Direction[]{primary, primary.m_122427_(), primary.m_122428_(), primary.m_122424_()}) {
                BlockPos front = ground.m_121945_(dir);
                boolean frontSolid = !lvl.m_8055_(front).m_60795_();
                boolean frontHeadSolid = !lvl.m_8055_(front.m_7494_()).m_60795_();
                if (!(frontSolid || frontHeadSolid)) continue; // 需有遮擋

                // 躲在遮擋物後方一點，並檢查各高度是否被遮蔽
                double offX = dir.m_122429_() * 0.35;
                double offZ = dir.m_122431_() * 0.35;
                // The hide point moves 0.35 opposite to dir, that is away from the blocking
                // neighbour, while staying inside the standing cell.
                Vec3 hideAt = new Vec3(center.f_82479_ - offX, center.f_82480_, center.f_82481_ - offZ);

                if (occludedAllHeights(mob, lvl, hideAt, job.threat)) {
                    // Base 9, plus 2 each for a blocked lower front cell, a blocked upper front
                    // cell and the primary face, so at most 15 before options; a primary face with
                    // only the lower cell blocked scores 13.
                    int score = 0;
                    score += 9;
                    if (frontSolid) score += 2;
                    if (frontHeadSolid) score += 2;
                    if (dir == primary) score += 2;

                    // 多角度遮擋判定：補充分數
                    if (TeamConfig.COMMON.ambushMultiAngleCheck.get()) {
                        // Five angles are tested, so this adds between 0 and 15.
                        int blockedAngles = countBlockedAngles(lvl, hideAt, job.threat, mob);
                        score += blockedAngles * 3; // 每個被遮擋角度 +3 分
                    }

                    // 偏好較封閉的位置
                    if (TeamConfig.COMMON.ambushPreferEnclosed.get()) {
                        int enclosedSides = countEnclosedSides(lvl, ground);
                        if (enclosedSides >= 3) score += 4; // 三面以上被包圍
                        else if (enclosedSides == 2) score += 2;
                    }

                    if (TeamConfig.COMMON.enableMalice.get()) {
                        double mal = MaliceHeatmap.penaltyAt(lvl, hideAt);
                        // The penalty is scaled by 4 and rounded, so 0.6 subtracts 2; it can drop
                        // a score below other candidates or below zero.
                        score -= (int) Math.round(mal * 4.0);
                    }

                    if (score > localBestScore) {
                        localBestScore = score;
                        localBestPos = hideAt;
                    }
                }
            }

            if (localBestPos != null) {
                double d = localBestPos.m_82554_(job.center);
                // Across samples a higher score replaces the best, and an equal score does so only
                // when its m_82554_ value from the center is smaller.
                if (localBestScore > job.bestScore || (localBestScore == job.bestScore && d < job.bestDist)) {
                    job.bestScore = localBestScore;
                    job.bestDist = d;
                    job.best = localBestPos;
                }
            }
        }

        // Stamping the tick keeps the job alive for the next call; the returned point stays null
        // until some sample produces a blocked hide point.
        job.lastTick = now;
        return job.best; // 目前為止的最佳結果，剩餘取樣於後續呼叫繼續
    }

    /**
     * Scans down from start (dy 0 to 7) before up (dy 1 to 7), returning the cell above the first
     * block that fails m_60795_ while the cell above it passes; each direction stops at the
     * m_141937_ or m_151558_ bound, and null means no match.
     */
    private static BlockPos findGround(Level lvl, BlockPos start) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(start.m_123341_(), start.m_123342_(), start.m_123343_());
        int yMin = lvl.m_141937_();
        int yMax = lvl.m_151558_();

        for (int dy = 0; dy < 8; dy++) {
            int y = start.m_123342_() - dy;
            if (y <= yMin || y >= yMax) break;
            pos.m_142448_(y);
            if (!lvl.m_8055_(pos).m_60795_() && lvl.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos.m_7494_();
            }
        }
        for (int dy = 1; dy < 8; dy++) {
            int y = start.m_123342_() + dy;
            if (y <= yMin || y >= yMax) break;
            pos.m_142448_(y);
            if (!lvl.m_8055_(pos).m_60795_() && lvl.m_8055_(pos.m_7494_()).m_60795_()) {
                return pos.m_7494_();
            }
        }
        return null;
    }

    private static boolean occludedAllHeights(Mob mob, Level lvl, Vec3 from, Vec3 to) {
        // Rays run at three heights above both points: 0.2, half of m_20206_ plus 0.1 clamped to
        // 0.6 to 1.2 (a value of 1.8 gives 1.0), and m_20192_ with a floor of 0.2; the && chain
        // stops at the first clear ray.
        double eye = Math.max(0.2, mob.m_20192_());
        double center = Math.max(0.6, Math.min(1.2, mob.m_20206_() * 0.5 + 0.1));
        double feet = 0.2;
        return blockedAtHeight(lvl, from, to, feet)
                && blockedAtHeight(lvl, from, to, center)
                && blockedAtHeight(lvl, from, to, eye);
    }

    private static boolean blockedAtHeight(Level lvl, Vec3 from, Vec3 to, double h) {
        Vec3 f = from.m_82520_(0, h, 0);
        Vec3 t = to.m_82520_(0, h, 0);
        // Collider shapes are used and fluids ignored, so only a block hit before the ray reaches
        // the target point counts as blocking.
        BlockHitResult hit = lvl.m_45547_(new ClipContext(f, t, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }

    /**
     * 多角度遮擋判定：以藏身點為中心，檢查偏移數個角度後的假想威脅點是否都被遮擋
     * @return 被遮擋的角度數
     */
    private static int countBlockedAngles(Level lvl, Vec3 hidePos, Vec3 threatPos, Mob mob) {
        int blockedCount = 0;
        // The imagined threats sit 3 blocks from the hide point, along the real threat direction
        // and at 45 and 90 degrees either side of it, at the threat's height, so a spot shielded
        // on one narrow side earns fewer angles.
        double[] angleOffsets = {0, Math.PI / 4, -Math.PI / 4, Math.PI / 2, -Math.PI / 2}; // 0、45、-45、90、-90 度
        double offsetDist = 3.0; // 檢查距離

        for (double angleOffset : angleOffsets) {
            // 計算偏移後的方向
            double dx = threatPos.f_82479_ - hidePos.f_82479_;
            double dz = threatPos.f_82481_ - hidePos.f_82481_;
            double baseAngle = Math.atan2(dz, dx);
            double testAngle = baseAngle + angleOffset;

            // 假想威脅點
            Vec3 testThreatPos = new Vec3(
                hidePos.f_82479_ + Math.cos(testAngle) * offsetDist,
                threatPos.f_82480_,
                hidePos.f_82481_ + Math.sin(testAngle) * offsetDist
            );

            // 檢查是否被遮擋
            if (occludedAllHeights(mob, lvl, hidePos, testThreatPos)) {
                blockedCount++;
            }
        }

        return blockedCount;
    }

    /**
     * 計算四個水平方向中有遮擋的面數
     * @return 有遮擋的面數(0-4)
     */
    private static int countEnclosedSides(Level lvl, BlockPos ground) {
        // Unlike the front check in findCover, this looks at all four neighbours regardless of
        // threat direction; 3 or more yields +4 and exactly 2 yields +2.
        int enclosedCount = 0;
        Direction[] horizontalDirs = {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST};

        for (Direction dir : horizontalDirs) {
            BlockPos adjacent = ground.m_121945_(dir);
            // 相鄰方塊或其上方任一非空氣即算遮擋
            if (!lvl.m_8055_(adjacent).m_60795_() || !lvl.m_8055_(adjacent.m_7494_()).m_60795_()) {
                enclosedCount++;
            }
        }

        return enclosedCount;
    }
}
