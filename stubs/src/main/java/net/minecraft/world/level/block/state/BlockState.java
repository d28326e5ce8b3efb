// Stand-in for net.minecraft.world.level.block.state.BlockState: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.level.block.state;

/** The stand-in world has two block states: air and a solid block. */
public final class BlockState {
    /** Glue: air. */
    public static final BlockState AIR = new BlockState(true);
    /** Glue: a solid block. */
    public static final BlockState SOLID = new BlockState(false);

    private final boolean air;

    private BlockState(boolean air) {
        this.air = air;
    }

    /** isAir */
    public boolean m_60795_() {
        return air;
    }

    @Override
    public String toString() {
        return air ? "Block{air}" : "Block{solid}";
    }
}
