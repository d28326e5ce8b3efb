// Stand-in for net.minecraft.world.level.LevelAccessor: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.level;

public interface LevelAccessor {
    /** isClientSide */
    boolean m_5776_();
}
