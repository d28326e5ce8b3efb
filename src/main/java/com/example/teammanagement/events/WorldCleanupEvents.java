package com.example.teammanagement.events;

import com.example.teammanagement.TeamManagementMod;
import com.example.teammanagement.ai.TeamSuppressionGoal;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Eventi globali per la pulizia del mondo e gestione del ciclo di vita
 * Gestisce il cleanup a livello di world con @EventBusSubscriber
 */
@Mod.EventBusSubscriber(modid = "teammanagement")
public class WorldCleanupEvents {
    
    /**
     * Esegue scan ARMOR STAND quando i mondi vengono caricati
     */
    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // Client-side levels are skipped. The scan needs a ServerLevel, and the pattern match
        // gives that type in the same test.
        if (!event.getLevel().m_5776_() && event.getLevel() instanceof ServerLevel serverLevel) {
            // This is logged at warn level so that every level load appears in the log.
            TeamManagementMod.LOGGER.warn("[WorldCleanup] World {} loading - scanning for orphaned suppression armor stands", 
                serverLevel.m_46472_().m_135782_());
            
            // Scan per entità ARMOR STAND orfane
            TeamSuppressionGoal.scanForOrphanedArmorStands(serverLevel);
            
            // Because of the early return in the condition, this line is logged only for server
            // levels.
            TeamManagementMod.LOGGER.info("[WorldCleanup] World load scan complete");
        }
    }
    
    /**
     * Esegue cleanup ARMOR STAND alla chiusura del mondo
     */
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        // The same server-only guard as on load, since unloading a client level must not touch
        // server state.
        if (!event.getLevel().m_5776_() && event.getLevel() instanceof ServerLevel serverLevel) {
            TeamManagementMod.LOGGER.warn("[WorldCleanup] World {} unloading - cleaning up ALL suppression targets", 
                serverLevel.m_46472_().m_135782_());
            
            // Prima rimuovi i target tracciati in memoria
            TeamSuppressionGoal.removeAllSuppressionTargets();
            
            // Poi scan per ancora le entità orfane
            TeamSuppressionGoal.scanForOrphanedArmorStands(serverLevel);
            
            TeamManagementMod.LOGGER.info("[WorldCleanup] World unload cleanup complete");
        }
    }
    
    /**
     * Esegue scan ARMOR STAND durante il salvataggio del mondo
     */
    @SubscribeEvent
    public static void onWorldSave(LevelEvent.Save event) {
        // Runs on every save, including autosaves, so the scan cost recurs for as long as the
        // world is open.
        if (!event.getLevel().m_5776_() && event.getLevel() instanceof ServerLevel serverLevel) {
            TeamManagementMod.LOGGER.info("[WorldCleanup] World {} saving - scanning for orphaned armor stands", 
                serverLevel.m_46472_().m_135782_());
            
            // Scan per entità ARMOR STAND orfane prima del salvataggio
            TeamSuppressionGoal.scanForOrphanedArmorStands(serverLevel);
        }
    }
}
