/*
 * Wires the mod into Forge: the constructor adds the item register and common setup listener to
 * the mod event bus, registers the COMMON config, and subscribes this instance plus five static
 * handler classes to the game event bus. Setup work queued during common setup initialises
 * networking, resolves the reflection hooks in SoundAttractIntegrator, then checks the stored
 * config version, raising it to 1.6.1 with a warning when older. Commands are registered on each
 * RegisterCommandsEvent, and living entities joining a level reach TeamManager only when the
 * level's m_5776_ is false.
 */
package com.example.teammanagement;

import com.example.teammanagement.command.TeamCommands;
import com.example.teammanagement.config.TeamConfig;
import com.example.teammanagement.integration.SoundAttractIntegrator;
import com.example.teammanagement.network.NetworkHandler;
import com.example.teammanagement.registry.ModItems;
import com.example.teammanagement.team.TeamCombatEvents;
import com.example.teammanagement.team.TeamGlowHighlighter;
import com.example.teammanagement.team.TeamManager;
import com.example.teammanagement.team.TeamTargetingEvents;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TeamManagementMod.MOD_ID)
public class TeamManagementMod {
    public static final String MOD_ID = "teammanagement";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TeamManagementMod() {
        // The mod bus carries lifecycle events such as common setup and registry events; the game
        // events handled below arrive on MinecraftForge.EVENT_BUS instead.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        modBus.addListener(this::commonSetup);
        ModItems.REGISTER.register(modBus);

        // migrateConfig reads and writes configVersion through this COMMON spec, which is stored
        // under the fixed file name given here.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TeamConfig.SPEC, "sat-team-common.toml");

        MinecraftForge.EVENT_BUS.register(this);
        // Passing a Class object subscribes only its static @SubscribeEvent methods, while passing
        // this subscribes the instance methods onRegisterCommands and onEntityJoin.
        MinecraftForge.EVENT_BUS.register(TeamManager.class);
        MinecraftForge.EVENT_BUS.register(TeamCombatEvents.class);
        MinecraftForge.EVENT_BUS.register(SoundAttractIntegrator.class);
        MinecraftForge.EVENT_BUS.register(TeamTargetingEvents.class);
        MinecraftForge.EVENT_BUS.register(TeamGlowHighlighter.class);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers the lambda to run after parallel setup, and the three steps run in
        // order: network channel, reflection lookup, then config migration.
        event.enqueueWork(() -> {
            NetworkHandler.init();
            SoundAttractIntegrator.initReflection();
            migrateConfig();
        });
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TeamCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Entities that are not LivingEntity, and any entity whose level's m_5776_ returns true,
        // are ignored here.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof LivingEntity living) {
            TeamManager.onEntityJoin(living);
        }
    }

    // --- 輕量版本比較 & 遷移 ---
    private static int[] parseVer(String v) {
        // Takes up to three dot-separated numbers, defaulting missing parts to 0 and ignoring
        // extra parts, so "1.6" gives [1,6,0]; any non-numeric part such as "1.6a", or a null
        // string, makes the whole result [0,0,0].
        try {
            String[] p = v.split("\\.");
            int a = p.length > 0 ? Integer.parseInt(p[0]) : 0;
            int b = p.length > 1 ? Integer.parseInt(p[1]) : 0;
            int c = p.length > 2 ? Integer.parseInt(p[2]) : 0;
            return new int[]{a, b, c};
        } catch (Exception e) {
            return new int[]{0,0,0};
        }
    }
    /**
     * Compares major, then minor, then patch, returning at the first part that differs; equal
     * versions give false. For "1.5.9" against "1.6.1", majors match and 5 < 6, so true.
     */
    private static boolean lessThan(String a, String b) {
        int[] A = parseVer(a);
        int[] B = parseVer(b);
        if (A[0] != B[0]) return A[0] < B[0];
        if (A[1] != B[1]) return A[1] < B[1];
        return A[2] < B[2];
    }

    private static void migrateConfig() {
        // 若配置版本低於目標版本，記錄提示並更新版本號。
        String ver = TeamConfig.COMMON.configVersion.get();
        final String target = "1.6.1";
        // A malformed stored version parses as 0.0.0 and is therefore always older and
        // overwritten; versions equal to or above 1.6.1 are left as they are.
        if (lessThan(ver, target)) {
            LOGGER.warn("[Config] Migrating config_version {} -> {}. New HUD/overlay options will auto-populate.", ver, target);
            TeamConfig.COMMON.configVersion.set(target);
        }
    }
}
