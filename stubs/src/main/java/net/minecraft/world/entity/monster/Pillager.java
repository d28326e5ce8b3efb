// Stand-in for net.minecraft.world.entity.monster.Pillager: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.entity.monster;

import com.scarasol.pillagers_gun.compat.tacz.TaczGunAttackGoal;
import com.scarasol.pillagers_gun.entity.goal.GunAttackGoal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Holds a crossbow and fights with Pillager's Gun's goal (GunAttackGoal, or TaczGunAttackGoal when tacz); a shot is an instant hit. */
public class Pillager extends Monster implements RangedAttackMob {
    private final boolean tacz;
    private boolean chargingCrossbow;

    public Pillager(EntityType<? extends Pillager> type, Level level) {
        this(type, level, false);
    }

    public Pillager(EntityType<? extends Pillager> type, Level level, boolean tacz) {
        super(type, level);
        this.tacz = tacz;
        m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42717_));
        // Added here rather than in m_8099_, which runs before this constructor has set tacz.
        if (tacz) {
            f_21345_.m_25352_(3, new TaczGunAttackGoal(this, 1.0D, 16.0F));
        } else {
            f_21345_.m_25352_(3, new GunAttackGoal(this, 1.0D, 16.0F));
        }
        if (tacz) setName("tacz_pillager");
    }

    public void setChargingCrossbow(boolean charging) { this.chargingCrossbow = charging; }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        // The real Pillager fires a crossbow projectile; this stub hurts the target at once.
        shoot(target);
    }
}
