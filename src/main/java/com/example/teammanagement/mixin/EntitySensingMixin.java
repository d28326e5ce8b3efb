package com.example.teammanagement.mixin;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.team.TeamManager;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.sensing.Sensing;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * MIXIN AGGRESSIVO per forzare line-of-sight sulle suppression targets
 * Intercetta hasLineOfSight per garantire che i target siano sempre visibili
 */
@Mixin(Sensing.class)
public class EntitySensingMixin {
    
    /**
     * The Mob that owns this Sensing instance; the checks below compare its team with the target's
     * team.
     */
    @Shadow
    @Final
    private Mob f_26784_;
    
    /**
     * The flag is static, so the message is logged once per run across all mobs.
     */
    private static boolean mixinLogged = false;
    
    /**
     * Segnala una sola volta nel log che il mixin è attivo
     */
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void onTick(CallbackInfo ci) {
        if (!mixinLogged) {
            mixinLogged = true;
            TeamManagementMod.LOGGER.info("[EntitySensingMixin] ★★★ MIXIN EXECUTING - ACTIVE! ★★★");
        }
    }
    
    /**
     * MIXIN DI TEST: intercetta direttamente hasLineOfSight per forcare la visibilità della suppression target
     */
    @Inject(method = "hasLineOfSight", at = @At("HEAD"), cancellable = true, require = 0)
    private void onHasLineOfSight(Entity target, CallbackInfoReturnable<Boolean> cir) {
        // Non-living targets always go on to the normal check.
        if (target instanceof LivingEntity living) {
            if (isSuppressionTarget(living)) {
                // forza sempre true per suppression targets
                cir.setReturnValue(true);
                // Uses the owning mob's tick count, so each mob logs at most once every 40 ticks.
                if (f_26784_.f_19797_ % 40 == 0) { // Log solo ogni 40 tick
                    TeamManagementMod.LOGGER.debug("[EntitySensingMixin] Forcing LoS=true for {} -> suppression target {}", 
                        f_26784_.m_7755_().getString(), living.m_7755_().getString());
                }
            }
            // Else: lascia che la logica originale continui
        }
    }
    
    /**
     * Controlla se l'entità specificata dovrebbe essere considerata un "target di soppressione":
     * entità del team avversario o con dati di suppressione
     */
    private boolean isSuppressionTarget(LivingEntity entity) {
        // A missing owner or entity means the entity is not treated as a target.
        if (entity == null || f_26784_ == null) return false;
        
        // 1. Controlla se l'entità ha dati di suppressione (ARMOR STAND)
        String suppressionType = entity.getPersistentData().m_128461_("SuppressionType");
        // A missing key reads as a non-matching string, so untagged entities fall through to the
        // team test.
        if ("armor_stand".equals(suppressionType)) {
            return true;
        }
        
        // 2. Controlla se è una entità del team avversario
        int targetTeam = TeamManager.getTeamId(entity.m_20148_());
        int sourceTeam = TeamManager.getTeamId(f_26784_.m_20148_());
        
        // The opposing team of team n is stored as -(n + 1), for example team 2 faces -3. Teams 0
        // and below never match.
        return sourceTeam > 0 && targetTeam == -(sourceTeam + 1);
    }
}
