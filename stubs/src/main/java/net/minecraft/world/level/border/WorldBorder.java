// Stand-in for net.minecraft.world.level.border.WorldBorder: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.world.level.border;

/** A square border given by its centre and side length. */
public class WorldBorder {
    private double centerX = 0.0D;
    private double centerZ = 0.0D;
    private double size = 5.9999968E7D;

    /** getCenterX */
    public double m_6347_() {
        return centerX;
    }

    /** getCenterZ */
    public double m_6345_() {
        return centerZ;
    }

    /** getSize */
    public double m_61959_() {
        return size;
    }

    /** getDistanceToBorder: to the nearest edge; negative outside. */
    public double m_61941_(double x, double z) {
        double half = size / 2.0D;
        double toWest = x - (centerX - half);
        double toEast = (centerX + half) - x;
        double toNorth = z - (centerZ - half);
        double toSouth = (centerZ + half) - z;
        return Math.min(Math.min(toWest, toEast), Math.min(toNorth, toSouth));
    }

    /** setCenter */
    public void m_61949_(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    /** setSize */
    public void m_61917_(double size) {
        this.size = size;
    }
}
