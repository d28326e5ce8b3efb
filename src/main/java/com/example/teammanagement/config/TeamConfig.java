/*
 * Declares the mod's common settings as a ForgeConfigSpec. Static initialisation runs in field
 * order: BUILDER is created, then the Common constructor registers every key on it, and only then
 * is SPEC built. Building in that order makes the spec hold every key; moving SPEC above COMMON
 * would build a spec without them. Each Common field is the handle for one key, typed by the
 * define call that created it.
 */
package com.example.teammanagement.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Common config, saved as config/sat-team-common.toml. Keys sit at the top level of the file.
 */
public final class TeamConfig {
    /**
     * Shared builder that Common fills and SPEC is built from; it is only used during static
     * initialisation.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final Common COMMON = new Common(BUILDER);
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private TeamConfig() {}

    /**
     * Its constructor is package-private, and TeamConfig creates the single instance held in
     * COMMON.
     */
    public static final class Common {
        // General and orders
        public final ForgeConfigSpec.ConfigValue<String> configVersion;
        /**
         * define with a boolean default yields a BooleanValue. defineInRange with int bounds
         * yields an IntValue, and with double bounds a DoubleValue. The field types must match, so
         * changing 600 to 600.0 in a defineInRange call would need a DoubleValue field.
         */
        public final ForgeConfigSpec.BooleanValue debug;
        public final ForgeConfigSpec.BooleanValue ordersEnabled;
        /**
         * Allowed range is -1 to 72000. The default 600 ticks is 30 seconds at 20 ticks per
         * second, and 72000 is one hour.
         */
        public final ForgeConfigSpec.IntValue orderContactTtlTicks;

        // March, onslaught, regroup
        public final ForgeConfigSpec.BooleanValue marchEnabled;
        /**
         * By default a target up to 12 blocks away pauses the march; the bound runs from 0.0 to
         * 128.
         */
        public final ForgeConfigSpec.DoubleValue marchEngageRadius;
        /**
         * At least 1, so updates can never be scheduled every 0 ticks; the default 10 means twice
         * a second.
         */
        public final ForgeConfigSpec.IntValue marchUpdateInterval;
        public final ForgeConfigSpec.DoubleValue marchFollowRadius;
        /**
         * Every move speed in this file shares the range 0.1 to 4.0. The march defaults rank
         * catch-up (1.3) above follow-leader (1.2), band (1.1) and forward (1.0) movement.
         */
        public final ForgeConfigSpec.DoubleValue marchCatchupSpeed;
        public final ForgeConfigSpec.DoubleValue marchForwardSpeed;
        public final ForgeConfigSpec.DoubleValue marchBandSpeed;
        public final ForgeConfigSpec.DoubleValue marchFollowLeaderSpeed;
        public final ForgeConfigSpec.DoubleValue onslaughtMoveSpeed;
        public final ForgeConfigSpec.BooleanValue regroupEnabled;
        /**
         * Ranges from 2 to 128 blocks. With the default 16, a member whose nearest teammate is 20
         * blocks away regroups; one at 12 does not.
         */
        public final ForgeConfigSpec.DoubleValue regroupIsolationDistance;
        /**
         * The default 100 ticks is 5 seconds; 0 lets a member regroup right after combat.
         */
        public final ForgeConfigSpec.IntValue regroupCombatCooldownTicks;
        /**
         * Defaults to 48 blocks, three times the 16-block isolation distance; allowed range is 1
         * to 256.
         */
        public final ForgeConfigSpec.DoubleValue regroupScanRange;
        public final ForgeConfigSpec.DoubleValue coverageSupportSpeed;

        // Ping, targeting, malice
        public final ForgeConfigSpec.BooleanValue enableTeamPingSystem;
        public final ForgeConfigSpec.BooleanValue pingFocusRequiresVisibility;
        public final ForgeConfigSpec.BooleanValue enablePingWheelIntegration;
        /**
         * Defaults to false, so by default teams may target unteamed entities without being
         * attacked first.
         */
        public final ForgeConfigSpec.BooleanValue preventPassiveTargeting;
        public final ForgeConfigSpec.BooleanValue enableMalice;
        /**
         * Weight ranges from 0.0 to 100.0 and radius from 0.0 to 64.0. With the defaults, an enemy
         * adds a weight of 1.0 over an 8-block radius.
         */
        public final ForgeConfigSpec.DoubleValue maliceEnemyWeight;
        public final ForgeConfigSpec.DoubleValue maliceEnemyRadius;

        // Cover and suppression
        public final ForgeConfigSpec.IntValue coverSamplesPerTick;
        public final ForgeConfigSpec.BooleanValue ambushMultiAngleCheck;
        public final ForgeConfigSpec.BooleanValue ambushPreferEnclosed;
        /**
         * Timing with the defaults: the first wave fires 20 ticks (1 second) after the start, and
         * each wave fires for 100 ticks. Shooters stop peeking 10 ticks before a wave's end, at
         * tick 90 of the wave.
         */
        public final ForgeConfigSpec.IntValue suppressionWaveInitialDelay;
        /**
         * The -1 lower bound keeps the no-rest setting writable as either 0 or -1.
         */
        public final ForgeConfigSpec.IntValue suppressionWaveHold;
        public final ForgeConfigSpec.IntValue suppressionPeekStopMargin;
        public final ForgeConfigSpec.DoubleValue suppressionMaxRange;

        // Sound Attract integration and goal wiring
        public final ForgeConfigSpec.BooleanValue realLeaderMode;
        public final ForgeConfigSpec.BooleanValue edgeReportEnabled;
        public final ForgeConfigSpec.BooleanValue edgeScoutToSound;
        public final ForgeConfigSpec.BooleanValue lookAtSoundEnabled;
        public final ForgeConfigSpec.BooleanValue deserterDisableTeamGoals;
        /**
         * Both flee speeds default to 1.3 and share the 0.1 to 4.0 range. One applies when Sound
         * Attract provides the goal, the other to the mod's own goal.
         */
        public final ForgeConfigSpec.DoubleValue saFleeFromUnseenSpeed;
        public final ForgeConfigSpec.DoubleValue fallbackFleeSpeed;

        // Gun tactics (Pillager's Gun and TaCZ goals)
        public final ForgeConfigSpec.BooleanValue rangedMaintainEyeContact;
        /**
         * Degrees per tick from 1 to 180. At the default 30, a half turn of 180 degrees takes 6
         * ticks; at 180 it takes one.
         */
        public final ForgeConfigSpec.DoubleValue rangedLookYawSpeed;
        public final ForgeConfigSpec.DoubleValue rangedLookPitchSpeed;
        public final ForgeConfigSpec.DoubleValue gunSkirmishNavSpeed;
        /**
         * The cover and sidestep durations default to 60 and 30 ticks, 3 and 1.5 seconds, and both
         * range from 1 to 1200.
         */
        public final ForgeConfigSpec.IntValue gunSkirmishCoverDurationTicks;
        public final ForgeConfigSpec.IntValue gunSkirmishSideDurationTicks;
        /**
         * By default a gunner starts skirmishing after 40 ticks (2 seconds) without sight, or
         * after 60 ticks (3 seconds) in the enemy's sight.
         */
        public final ForgeConfigSpec.IntValue gunNoLosThresholdTicks;
        public final ForgeConfigSpec.IntValue gunEnemySeesMeThresholdTicks;
        /**
         * Radius 1 to 64 blocks, default 12. By default 32 candidates are sampled, each needing at
         * least 2 blocks of blocking height.
         */
        public final ForgeConfigSpec.DoubleValue fleeCoverSearchRadius;
        public final ForgeConfigSpec.IntValue fleeCoverMinBlockingHeight;
        public final ForgeConfigSpec.IntValue fleeCoverMaxSamples;
        public final ForgeConfigSpec.BooleanValue gunFeintEnabled;
        /**
         * Each min/max pair is range-checked on its own, 1 to 1200, so a file may hold a max below
         * its min. The defaults give hard phases of 10 to 20 ticks and soft phases of 20 to 40.
         */
        public final ForgeConfigSpec.IntValue gunFeintHardTicksMin;
        public final ForgeConfigSpec.IntValue gunFeintHardTicksMax;
        public final ForgeConfigSpec.IntValue gunFeintSoftTicksMin;
        public final ForgeConfigSpec.IntValue gunFeintSoftTicksMax;
        /**
         * Hard feints scale sideways by 1.3 and forward by 1.2, capped at 0.8 and 0.6. Soft feints
         * use the smaller scales 0.8 and 0.5 and have no cap keys of their own.
         */
        public final ForgeConfigSpec.DoubleValue gunFeintSideCap;
        public final ForgeConfigSpec.DoubleValue gunFeintSoftSideScale;
        public final ForgeConfigSpec.DoubleValue gunFeintSoftForwardScale;
        public final ForgeConfigSpec.DoubleValue gunFeintHardSideScale;
        public final ForgeConfigSpec.DoubleValue gunFeintHardForwardScale;
        public final ForgeConfigSpec.DoubleValue gunFeintHardForwardCap;
        /**
         * Strafe pushes range from 0.0 to 2.0, with defaults of 0.5 sideways and 0.3 forward.
         */
        public final ForgeConfigSpec.DoubleValue gunStrafeSidewaysPush;
        public final ForgeConfigSpec.DoubleValue gunStrafeForwardPush;
        /**
         * Defaults to 20 ticks, one second between direction changes; the key itself accepts 1 to
         * 1200.
         */
        public final ForgeConfigSpec.IntValue gunStrafeToggleInterval;

        /**
         * Each call registers one key on the builder passed in. The text given to b.comment
         * attaches to the define that directly follows it.
         */
        Common(ForgeConfigSpec.Builder b) {
            configVersion = b.comment("Config layout version; older files are migrated on startup")
                    .define("configVersion", "1.6.1");
            debug = b.comment("Extra debug logging")
                    .define("debug", false);
            ordersEnabled = b.comment("Master switch for team orders")
                    .define("ordersEnabled", true);
            orderContactTtlTicks = b.comment("Ticks a reported threat or ping focus stays valid; 0 or less never expires")
                    .defineInRange("orderContactTtlTicks", 600, -1, 72000);

            marchEnabled = b.comment("Members follow the leader on a MARCH order")
                    .define("marchEnabled", true);
            marchEngageRadius = b.comment("A live target within this distance pauses the march")
                    .defineInRange("marchEngageRadius", 12.0, 0.0, 128.0);
            marchUpdateInterval = b.comment("Ticks between march direction updates")
                    .defineInRange("marchUpdateInterval", 10, 1, 200);
            marchFollowRadius = b.comment("Distance to the leader marching members keep")
                    .defineInRange("marchFollowRadius", 8.0, 1.0, 64.0);
            marchCatchupSpeed = b.comment("Move speed when catching up with the leader")
                    .defineInRange("marchCatchupSpeed", 1.3, 0.1, 4.0);
            marchForwardSpeed = b.comment("Move speed when marching forward near the leader")
                    .defineInRange("marchForwardSpeed", 1.0, 0.1, 4.0);
            marchBandSpeed = b.comment("Move speed inside the follow band")
                    .defineInRange("marchBandSpeed", 1.1, 0.1, 4.0);
            marchFollowLeaderSpeed = b.comment("Move speed when following the leader directly after getting stuck")
                    .defineInRange("marchFollowLeaderSpeed", 1.2, 0.1, 4.0);
            onslaughtMoveSpeed = b.comment("Move speed on an ONSLAUGHT order")
                    .defineInRange("onslaughtMoveSpeed", 1.2, 0.1, 4.0);
            regroupEnabled = b.comment("Isolated members move back to the team")
                    .define("regroupEnabled", true);
            regroupIsolationDistance = b.comment("Distance from the nearest teammate beyond which a member regroups")
                    .defineInRange("regroupIsolationDistance", 16.0, 2.0, 128.0);
            regroupCombatCooldownTicks = b.comment("Ticks after combat before a member may regroup")
                    .defineInRange("regroupCombatCooldownTicks", 100, 0, 72000);
            regroupScanRange = b.comment("Range searched for teammates when regrouping")
                    .defineInRange("regroupScanRange", 48.0, 1.0, 256.0);
            coverageSupportSpeed = b.comment("Move speed when regrouping")
                    .defineInRange("coverageSupportSpeed", 1.1, 0.1, 4.0);

            enableTeamPingSystem = b.comment("Team-wide focus on a pinged enemy")
                    .define("enableTeamPingSystem", true);
            pingFocusRequiresVisibility = b.comment("Members only focus a pinged enemy they can see")
                    .define("pingFocusRequiresVisibility", true);
            enablePingWheelIntegration = b.comment("Send team pings to players through Ping Wheel when it is installed")
                    .define("enablePingWheelIntegration", true);
            preventPassiveTargeting = b.comment("Teams leave unteamed entities alone unless attacked by them")
                    .define("preventPassiveTargeting", false);
            enableMalice = b.comment("Known enemy positions make nearby cover and paths less attractive")
                    .define("enableMalice", true);
            maliceEnemyWeight = b.comment("Malice weight added at an enemy's position")
                    .defineInRange("maliceEnemyWeight", 1.0, 0.0, 100.0);
            maliceEnemyRadius = b.comment("Radius of the malice around an enemy")
                    .defineInRange("maliceEnemyRadius", 8.0, 0.0, 64.0);

            coverSamplesPerTick = b.comment("Cover candidates tested per call")
                    .defineInRange("coverSamplesPerTick", 8, 1, 256);
            ambushMultiAngleCheck = b.comment("Score cover by testing several angles to the threat")
                    .define("ambushMultiAngleCheck", true);
            ambushPreferEnclosed = b.comment("Prefer cover enclosed on several sides")
                    .define("ambushPreferEnclosed", true);
            suppressionWaveInitialDelay = b.comment("Ticks before the first suppression wave fires")
                    .defineInRange("suppressionWaveInitialDelay", 20, 0, 1200);
            suppressionWaveHold = b.comment("Ticks each suppression wave fires before resting; 0 or less means nobody rests")
                    .defineInRange("suppressionWaveHold", 100, -1, 1200);
            suppressionPeekStopMargin = b.comment("Ticks before the end of a wave when shooters stop peeking")
                    .defineInRange("suppressionPeekStopMargin", 10, 0, 1200);
            suppressionMaxRange = b.comment("Maximum distance from the fire zone for suppressing shooters")
                    .defineInRange("suppressionMaxRange", 64.0, 1.0, 256.0);

            realLeaderMode = b.comment("EDGE members follow the leader directly (off: legacy edge mode)")
                    .define("realLeaderMode", true);
            edgeReportEnabled = b.comment("EDGE members of a player-led team report enemies")
                    .define("edgeReportEnabled", true);
            edgeScoutToSound = b.comment("EDGE members scout toward sounds and report when the area is clear")
                    .define("edgeScoutToSound", true);
            lookAtSoundEnabled = b.comment("Mobs turn their heads toward their team's last threat")
                    .define("lookAtSoundEnabled", true);
            deserterDisableTeamGoals = b.comment("Deserters get no flee goals either")
                    .define("deserterDisableTeamGoals", false);
            saFleeFromUnseenSpeed = b.comment("Speed of Sound Attract's flee-from-unseen-attacker goal")
                    .defineInRange("saFleeFromUnseenSpeed", 1.3, 0.1, 4.0);
            fallbackFleeSpeed = b.comment("Speed of the mod's own flee-from-unseen-attacker goal")
                    .defineInRange("fallbackFleeSpeed", 1.3, 0.1, 4.0);

            rangedMaintainEyeContact = b.comment("Gunners keep looking at their target while moving")
                    .define("rangedMaintainEyeContact", true);
            rangedLookYawSpeed = b.comment("Gunners' head yaw speed (degrees per tick)")
                    .defineInRange("rangedLookYawSpeed", 30.0, 1.0, 180.0);
            rangedLookPitchSpeed = b.comment("Gunners' head pitch speed (degrees per tick)")
                    .defineInRange("rangedLookPitchSpeed", 30.0, 1.0, 180.0);
            gunSkirmishNavSpeed = b.comment("Gunners' move speed while skirmishing")
                    .defineInRange("gunSkirmishNavSpeed", 1.1, 0.1, 4.0);
            gunSkirmishCoverDurationTicks = b.comment("Ticks a gunner stays in cover after losing sight")
                    .defineInRange("gunSkirmishCoverDurationTicks", 60, 1, 1200);
            gunSkirmishSideDurationTicks = b.comment("Ticks a gunner sidesteps while skirmishing")
                    .defineInRange("gunSkirmishSideDurationTicks", 30, 1, 1200);
            gunNoLosThresholdTicks = b.comment("Ticks without line of sight before a gunner skirmishes")
                    .defineInRange("gunNoLosThresholdTicks", 40, 1, 1200);
            gunEnemySeesMeThresholdTicks = b.comment("Ticks in the enemy's sight before a gunner skirmishes")
                    .defineInRange("gunEnemySeesMeThresholdTicks", 60, 1, 1200);
            fleeCoverSearchRadius = b.comment("Radius searched for cover when a gunner skirmishes")
                    .defineInRange("fleeCoverSearchRadius", 12.0, 1.0, 64.0);
            fleeCoverMinBlockingHeight = b.comment("Blocks of height cover must have")
                    .defineInRange("fleeCoverMinBlockingHeight", 2, 1, 8);
            fleeCoverMaxSamples = b.comment("Cover candidates sampled when a gunner skirmishes")
                    .defineInRange("fleeCoverMaxSamples", 32, 1, 512);
            gunFeintEnabled = b.comment("Gunners feint toward and away from their target")
                    .define("gunFeintEnabled", true);
            gunFeintHardTicksMin = b.comment("Shortest hard feint phase (ticks)")
                    .defineInRange("gunFeintHardTicksMin", 10, 1, 1200);
            gunFeintHardTicksMax = b.comment("Longest hard feint phase (ticks); below the minimum it is clamped")
                    .defineInRange("gunFeintHardTicksMax", 20, 1, 1200);
            gunFeintSoftTicksMin = b.comment("Shortest soft feint phase (ticks)")
                    .defineInRange("gunFeintSoftTicksMin", 20, 1, 1200);
            gunFeintSoftTicksMax = b.comment("Longest soft feint phase (ticks)")
                    .defineInRange("gunFeintSoftTicksMax", 40, 1, 1200);
            gunFeintSideCap = b.comment("Upper bound of the sideways push during a hard feint")
                    .defineInRange("gunFeintSideCap", 0.8, 0.0, 2.0);
            gunFeintSoftSideScale = b.comment("Sideways push scale during a soft feint")
                    .defineInRange("gunFeintSoftSideScale", 0.8, 0.0, 4.0);
            gunFeintSoftForwardScale = b.comment("Forward push scale during a soft feint")
                    .defineInRange("gunFeintSoftForwardScale", 0.5, 0.0, 4.0);
            gunFeintHardSideScale = b.comment("Sideways push scale during a hard feint")
                    .defineInRange("gunFeintHardSideScale", 1.3, 0.0, 4.0);
            gunFeintHardForwardScale = b.comment("Forward push scale during a hard feint")
                    .defineInRange("gunFeintHardForwardScale", 1.2, 0.0, 4.0);
            gunFeintHardForwardCap = b.comment("Upper bound of the forward push during a hard feint")
                    .defineInRange("gunFeintHardForwardCap", 0.6, 0.0, 2.0);
            gunStrafeSidewaysPush = b.comment("Sideways push while strafing")
                    .defineInRange("gunStrafeSidewaysPush", 0.5, 0.0, 2.0);
            gunStrafeForwardPush = b.comment("Forward push while strafing")
                    .defineInRange("gunStrafeForwardPush", 0.3, 0.0, 2.0);
            gunStrafeToggleInterval = b.comment("Base ticks between strafe direction changes (at least 6)")
                    .defineInRange("gunStrafeToggleInterval", 20, 1, 1200);
        }
    }
}
