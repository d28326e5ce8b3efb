// Stand-in for net.minecraft.world.level.GameType: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
