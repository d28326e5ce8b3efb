/*
 * This code creates nine key mappings under one shared category, each with a default GLFW key. It
 * registers them when the key-mapping registration event fires on the mod event bus. Until that
 * event runs, every field is null, which is why the input handler null-checks each one before
 * reading it.
 */
package com.example.teammanagement.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Registra i keybinding del mod (categoria: Team Management).
 * Toggle Overhead è O.
 */
@Mod.EventBusSubscriber(modid = "teammanagement", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Keybinds {
    /**
     * These public statics are assigned only inside register; other code reads them on each client
     * tick.
     */
    public static KeyMapping ONSLAUGHT;
    public static KeyMapping RETREAT;
    public static KeyMapping AMBUSH;
    public static KeyMapping LOOKOUT;
    public static KeyMapping MARCH;
    public static KeyMapping SUPPRESSION;
    public static KeyMapping CYCLE_TEAM;
    public static KeyMapping TOGGLE_OVERHEAD_INFO; // O
    public static KeyMapping TOGGLE_TEAM_HUD; // Toggle per l'HUD del team

    private Keybinds() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // The first argument is a translation key for the control's label. The key code is only
        // the default binding shown in the controls screen.
        ONSLAUGHT = new KeyMapping("key.teammanagement.onslaught", GLFW.GLFW_KEY_B, "key.categories.teammanagement");
        RETREAT   = new KeyMapping("key.teammanagement.retreat", GLFW.GLFW_KEY_R, "key.categories.teammanagement");
        AMBUSH    = new KeyMapping("key.teammanagement.ambush", GLFW.GLFW_KEY_J, "key.categories.teammanagement");
        LOOKOUT   = new KeyMapping("key.teammanagement.lookout", GLFW.GLFW_KEY_L, "key.categories.teammanagement");
        MARCH     = new KeyMapping("key.teammanagement.march", GLFW.GLFW_KEY_M, "key.categories.teammanagement");
        SUPPRESSION = new KeyMapping("key.teammanagement.suppression", GLFW.GLFW_KEY_G, "key.categories.teammanagement");
        // Tab is the default for cycling teams, and the input handler processes this key before
        // the order keys.
        CYCLE_TEAM = new KeyMapping("key.teammanagement.cycle_team", GLFW.GLFW_KEY_TAB, "key.categories.teammanagement");
        TOGGLE_OVERHEAD_INFO = new KeyMapping("key.teammanagement.toggle_overhead_info", GLFW.GLFW_KEY_O, "key.categories.teammanagement");
        TOGGLE_TEAM_HUD = new KeyMapping("key.teammanagement.toggle_team_hud", GLFW.GLFW_KEY_H, "key.categories.teammanagement");

        // A mapping that is built but not passed to the event is not added to the game's key
        // mappings.
        event.register(ONSLAUGHT);
        event.register(RETREAT);
        event.register(AMBUSH);
        event.register(LOOKOUT);
        event.register(MARCH);
        event.register(SUPPRESSION);
        event.register(CYCLE_TEAM);
        event.register(TOGGLE_OVERHEAD_INFO);
        event.register(TOGGLE_TEAM_HUD);
    }
}
