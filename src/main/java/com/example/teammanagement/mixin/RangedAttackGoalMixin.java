package com.example.teammanagement.mixin;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.orders.TeamOrders;
import com.example.teammanagement.team.TeamManager;

import java.lang.reflect.Field;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * MIXIN AGGRESSIVO per forzare la decisione di attacco sulle suppression targets
 * Intercetta il goal RangedAttackGoal prima che controlli il line-of-sight
 */
@Mixin(RangedAttackGoal.class)
public class RangedAttackGoalMixin {
    
    /**
     * One static flag is shared by both hooks, so only the first of them to run writes the log.
     */
    private static boolean mixinLogged = false;

    /**
     * INTERCETTA IL CONTROLLO DI CONTINUAZIONE DEL GOAL DI ATTACCO
     */
    @Inject(method = "canContinueToUse", at = @At("HEAD"), require = 0)
    private void onCanContinueToUse(CallbackInfoReturnable<Boolean> cir) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedAttackMixin] ★★★ MIXIN EXECUTING - ACTIVE! ★★★");
        }
        // Runs at the start of the check on whether the goal can continue, before the original
        // logic reads the visibility counter.
        forceRangedAttackForSuppressionTarget();
    }

    /**
     * INTERCETTA PRIMA della logica di tick del goal
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void onTickStart(CallbackInfo ci) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.error("[RangedAttackMixin] ★★★ MIXIN EXECUTING - ACTIVE! ★★★");
        }
        forceRangedAttackForSuppressionTarget();
    }

    // Controlla se il target dovrebbe essere trattato come suppression target
    private boolean isSuppressionTarget(LivingEntity entity, Mob host) {
        // Mirrors the rule in EntitySensingMixin, which uses an armor_stand tag or the -(n + 1)
        // opposing team.
        if (entity == null || host == null) return false;
        
        // Controlla se l'entità ha dati di suppressione (ARMOR STAND)
        String suppressionType = entity.getPersistentData().m_128461_("SuppressionType");
        if ("armor_stand".equals(suppressionType)) {
            return true;
        }
        
        // Controlla se è una entità del team avversario
        int entityTeam = TeamManager.getTeamId(entity.m_20148_());
        int mobTeam = TeamManager.getTeamId(host.m_20148_());
        
        if (mobTeam > 0 && entityTeam == -(mobTeam + 1)) {
            return true;
        }
        
        return false;
    }

    // Bypass percorso di attacco a distanza per suppression targets forzando persistenza della memoria di visibilità
    private void forceRangedAttackForSuppressionTarget() {
        // Trova entità host che detiene questo goal
        Mob host = findHostMob();
        // Without a Mob field on the goal there is no target to inspect, and the method does
        // nothing.
        if (host == null) return;
        
        // Controlla se il target attuale è un suppression target
        net.minecraft.world.entity.LivingEntity currentTarget = host.m_5448_();
        if (currentTarget != null && isSuppressionTarget(currentTarget, host)) {
            // Controlla se il team host ha l'ordine SUPPRESSION
            try {
                int teamId = TeamManager.getTeamId(host.m_20148_());
                // If this lookup throws, the exception is swallowed and the visibility counter is
                // still forced, whatever the order.
                TeamOrders.Order order = TeamOrders.getOrder(teamId);
                if (order != TeamOrders.Order.SUPPRESSION) {
                    return; // Non in suppression mode, esci
                }
            } catch (Throwable ignored) { }
            // forza il goal a pensare di poter vedere il target utilizzando reflection
            Integer oldSeeTime = null;
            try { // imposta il contatore di visibilità a 20
                Field fSee = null;
                // The field is looked up by its two possible names through the class hierarchy. If
                // neither exists, only the log below runs.
                for (Class<?> c = this.getClass(); c != null && fSee == null; c = c.getSuperclass()) {
                    try { fSee = c.getDeclaredField("seeTime"); } catch (Throwable ignored) { }
                    if (fSee == null) {
                        try { fSee = c.getDeclaredField("seeTimeTicks"); } catch (Throwable ignored) { }
                    }
                }
                if (fSee != null) {
                    fSee.setAccessible(true);
                    // The old value is read only for the log, and "?" is printed when it cannot be
                    // read.
                    try { oldSeeTime = (Integer) fSee.get(this); } catch (Throwable ignored2) { }
                    // Writing 20 on every tick and every continue check keeps the counter fixed at
                    // 20 while the order lasts.
                    fSee.set(this, 20); // restituisce una "visibilità recente" ai goal esistenti
                }
                if (host.f_19797_ % 40 == 0) { // Log solo ogni 40 tick
                    TeamManagementMod.LOGGER.info("[SuppressionFix] RANGED: {} targeting {} - seeTime: {} -> {}", 
                        host.m_7755_().getString(), currentTarget.m_7755_().getString(),
                        oldSeeTime != null ? oldSeeTime : "?", 20);
                }
            } catch (Throwable ignored) { }
        }
    }
    
    // Traccia l'entità host dalla reflection usando riflessione del campo mob
    private Mob findHostMob() {
        // Prova a trovare campi di tipo Mob nella gerarchia di classi del goal
        try {
            // Returns the first Mob-typed field found, starting from the most derived class, so a
            // goal with two Mob fields gets the first one declared.
            for (Class<?> c = this.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Mob.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(this);
                        if (val instanceof Mob m) return m;
                    }
                }
            }
        } catch (Throwable ignored) {}
        // Any reflection failure is reported as null instead of as an exception.
        return null;
    }
}
