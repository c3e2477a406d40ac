// Stand-in for the host (Minecraft/Forge): small maths helpers (angles in degrees unless named otherwise).
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
    public static final float RAD_TO_DEG = 180.0F / (float) Math.PI;

    /**
     * Exact Math.sin; Minecraft's Mth.sin and Mth.cos read a precomputed table instead, so results
     * can differ slightly.
     */
    public static float sin(float radians) { return (float) Math.sin(radians); }
    public static float cos(float radians) { return (float) Math.cos(radians); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int floor(double v) { return (int) Math.floor(v); }

    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static boolean equal(double a, double b) { return Math.abs(b - a) < 1.0E-5; }

    /** The larger of the two absolute values. */
    public static double absMax(double a, double b) { return Math.max(Math.abs(a), Math.abs(b)); }

    /** The angle brought into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    private Mth() {
    }
}
