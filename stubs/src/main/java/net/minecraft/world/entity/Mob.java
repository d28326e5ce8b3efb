// Stand-in for net.minecraft.world.entity.Mob: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

public abstract class Mob extends LivingEntity {
    /** goalSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector */
    public final GoalSelector f_21346_ = new GoalSelector();
    private final LookControl lookControl;
    private final MoveControl moveControl;
    private final PathNavigation navigation;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.navigation = new GroundPathNavigation(this, level);
        this.sensing = new Sensing(this);
        m_8099_();
    }

    /** registerGoals: called from the constructor (before subclass fields are set). */
    protected void m_8099_() {
    }

    public LivingEntity m_5448_() { return target; }

    /** setTarget: a new, different, non-null target first goes through LivingChangeTargetEvent. */
    public void m_6710_(LivingEntity newTarget) {
        if (newTarget != null && newTarget != target) {
            LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            newTarget = event.getNewTarget();
        }
        target = newTarget;
    }

    public void m_21561_(boolean v) { aggressive = v; }
    public LookControl m_21563_() { return lookControl; }
    public MoveControl m_21566_() { return moveControl; }
    public PathNavigation m_21573_() { return navigation; }
    public Sensing m_21574_() { return sensing; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_() || m_9236_() == null || m_9236_().m_5776_()) return;
        if (target != null && !target.m_6084_()) target = null;
        sensing.m_26789_();
        f_21346_.m_25373_();
        // Both selectors run full selection every tick. Minecraft does this only every other tick,
        // and in between ticks only goals whose m_183429_ is true.
        f_21345_.m_25373_();
        navigation.m_7638_();
        moveControl.m_8126_();
        lookControl.m_8128_();
    }

    /** Walks horizontally by (dx, dz), stopping at solid blocks; returns the distance moved. Used by navigation and move control. */
    public double walk(double dx, double dz) { return moveWithCollision(dx, dz); }

    /** Glue for the console's list: the simple class names of the running goals (goal selector, then target selector). */
    public String runningGoalNames() {
        List<String> names = new ArrayList<>();
        for (GoalSelector selector : new GoalSelector[]{f_21345_, f_21346_}) {
            selector.m_25386_().map(WrappedGoal::m_26015_).forEach(g -> names.add(g.getClass().getSimpleName()));
        }
        return String.join(",", names);
    }
}
