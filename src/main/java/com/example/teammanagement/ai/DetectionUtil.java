/*
 * Decides whether a mob notices a target, mostly by passing a fallback check to SoundAttractHelper
 * and wrapping calls so that most exceptions read as undetected or zero range. canDetectPlayer and
 * canDetectMob gate isSeenBy, which then also needs isTargetInFov and the owner's m_142582_ check
 * to both pass. Targets matched by isSuppressionTarget bypass all of this and count as seen and in
 * view. getDetectionRange reports ranges with a floor of 8 for players and 6 for mobs.
 */
package com.example.teammanagement.ai;

import com.example.teammanagement.team.TeamManager;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * 提供帶有規則集的偵測（距離/視角/遮蔽），並委派 SoundAttractHelper 的可視/可聽判定。
 */
public final class DetectionUtil {
    private DetectionUtil() {}

    /** 玩家偵測：旁觀/創造模式不可被偵測，其餘委派 SoundAttractHelper。 */
    public static boolean canDetectPlayer(Mob owner, Player player) {
        if (player.m_5833_() || player.m_7500_()) return false;

        // In the fallback, a failed m_142582_ check rejects, but an exception there is swallowed
        // and the 48-block limit alone decides; an exception in the distance call rejects.
        return SoundAttractHelper.canMobDetectPlayer(owner, player, () -> {
            // 先檢查視線，再判斷距離
            try { if (!owner.m_142582_(player)) return false; } catch (Throwable ignored) {}
            try {
                return owner.m_20270_(player) <= 48.0;
            } catch (Throwable ignored) { return false; }
        });
    }

    /** 生物對生物偵測。 */
    public static boolean canDetectMob(Mob owner, Mob target) {
        try {
            if (owner.m_9236_() == null) return false;
            // The supplier returns 0.0; a range of 0 or less means undetectable, otherwise
            // detection holds up to and including that distance.
            double range = SoundAttractHelper.getRealisticStealthDetectionRange(target, owner, owner.m_9236_(), () -> 0.0);
            if (range <= 0.0) return false;
            double dist = owner.m_20270_(target);
            return dist <= range;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** 取得有效偵測距離（考慮潛行/遮蔽）。 */
    public static double getDetectionRange(Mob owner, LivingEntity target) {
        if (owner == null || target == null) return 0.0;
        try {
            if (target instanceof Player pl) {
                double computed = SoundAttractHelper.getRealisticStealthDetectionRange(pl, owner, owner.m_9236_(), () -> 0.0);
                if (computed <= 0.0) return 0.0;
                // Once positive, the player range has a floor of 8, so 5 becomes 8, while 0 or
                // less returns 0.0 and such a player stays undetectable.
                return Math.max(8.0, computed);
            } else if (target instanceof Mob mobTarget) {
                if (owner.m_9236_() == null) return 0.0;
                double range = SoundAttractHelper.getRealisticStealthDetectionRange(mobTarget, owner, owner.m_9236_(), () -> 0.0);
                // Mob targets get a floor of 6 even when the helper returns 0 or less, whereas
                // canDetectMob rejects such a range.
                return Math.max(6.0, range);
            }
            return 0.0;
        } catch (Throwable ignored) {
            return 0.0;
        }
    }

    /** FOV 判定（僅視角角度，不含距離/遮蔽）。 */
    public static boolean isTargetInFov(Mob owner, LivingEntity target) {
        // 壓制目標永遠在視場中
        if (isSuppressionTarget(target, owner)) return true;
        return SoundAttractHelper.isTargetInFov(owner, target, true, () -> {
            try {
                // 以視線向量與指向目標向量的點乘判斷 FOV
                Vec3 look = owner.m_20252_(1.0f);
                Vec3 to = target.m_20299_(1.0f).m_82546_(owner.m_20299_(1.0f));
                // A near-zero offset between the two eye points counts as in view, which also
                // avoids normalising a zero vector.
                if (to.m_82556_() <= 1e-6) return true;
                look = look.m_82541_();
                to = to.m_82541_();
                double dot = look.m_82526_(to);
                // With both vectors normalised, a target straight ahead gives 1 and is in view,
                // one directly sideways gives 0 and is not; exceptions count as in view.
                return dot > 0.2; // 半角約 ~78°
            } catch (Throwable ignored) { return true; }
        });
    }

    /** 是否已被發現（距離 + FOV + 可見性）。 */
    public static boolean isSeenBy(Mob owner, LivingEntity attacker) {
        // 壓制目標永遠已被看穿
        if (isSuppressionTarget(attacker, owner)) return true;

        // Players and mobs must first pass their range-based detection; any other entity type is
        // judged only on FOV and m_142582_.
        if (attacker instanceof Player pl) {
            if (!canDetectPlayer(owner, pl)) return false;
            boolean fov = isTargetInFov(owner, attacker);
            boolean los = owner.m_142582_(attacker);
            return fov && los;
        }
        if (attacker instanceof Mob mobTarget) {
            if (!canDetectMob(owner, mobTarget)) return false;
            boolean fov = isTargetInFov(owner, attacker);
            boolean los = owner.m_142582_(attacker);
            return fov && los;
        }
        // 其他實體：僅做 FOV+LOS
        boolean fov = isTargetInFov(owner, attacker);
        boolean los = owner.m_142582_(attacker);
        return fov && los;
    }

    /**
     * 檢查目標是否為壓制系統的佔位實體（armor_stand），
     * 或其隊伍編號為來源隊伍的壓制標記 -(隊伍+1)；
     * 是則繞過視線/距離檢查
     */
    private static boolean isSuppressionTarget(LivingEntity entity, Mob owner) {
        if (entity == null || owner == null) return false;
        // A SuppressionType of exactly "armor_stand" in the entity's persistent data returns true
        // at once.
        String suppressionType = entity.getPersistentData().m_128461_("SuppressionType");
        if ("armor_stand".equals(suppressionType)) {
            return true;
        }
        int targetTeam = TeamManager.getTeamId(entity.m_20148_());
        int sourceTeam = TeamManager.getTeamId(owner.m_20148_());
        // Team ids above 0 are real teams and team n's marker is -(n+1), so an owner on team 2
        // matches a target whose id is -3; owners with id 0 or below never match.
        if (sourceTeam > 0 && targetTeam == -(sourceTeam + 1)) {
            return true;
        }
        return false;
    }
}
