// Stand-in for net.minecraft.util.Mth: not the real Minecraft code; plain behaviour for the console host.
package net.minecraft.util;

/** Math helpers. */
public final class Mth {
    private Mth() {
    }

    /** wrapDegrees: the same angle in [-180, 180). */
    public static float m_14177_(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }
}
