// Stand-in for net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.ai.goal.target;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Targets the nearest live entity of a class within 16 blocks (seen, when mustSee); never creative or spectator players. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private static final double RANGE = 16.0;
    private final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;
    private int unseenTicks;
    private LivingEntity picked;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    private boolean valid(LivingEntity e) {
        if (e == null || e == mob || !e.m_6084_()) return false;
        if (e instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        return mob.m_20280_(e) <= RANGE * RANGE;
    }

    /** canUse: tries the seen candidates nearest first; one whose targeting is refused (a cancelled change-target event) is skipped. */
    @Override
    public boolean m_8036_() {
        // This checks every tick within a fixed 16 blocks. Minecraft's goal checks at random
        // intervals and uses the mob's follow-range attribute.
        if (mob.m_5448_() != null) return false;
        List<T> found = new ArrayList<>(mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(RANGE), this::valid));
        found.sort(Comparator.comparingDouble(mob::m_20280_));
        for (T e : found) {
            if (mustSee && !mob.m_21574_().m_148306_(e)) continue;
            mob.m_6710_(e);
            if (mob.m_5448_() == e) {
                picked = e;
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        if (!valid(t)) return false;
        if (mustSee) {
            if (mob.m_21574_().m_148306_(t)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        return true;
    }

    @Override
    public void m_8041_() {
        if (mob.m_5448_() == picked) mob.m_6710_(null);
        picked = null;
    }
}
