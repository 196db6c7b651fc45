/**
 * Helpers for 16.16 fixed point numbers: rounding and sine.
 */
public final class FixedMath {
    
    /** Rounds a 16.16 fixed point value to the nearest int. */
    public final static int toInt(long value) {
        value += FP_POINT_FIVE;
        // The cast binds before the shift, so the value is truncated to int first. Rounding is
        // half up: 1.5 (98304) becomes 2, and -1.5 becomes -1.
        return (int) value >> FP_SHIFT;
    }
    
    /**
     * Generate sine value for a given angle in radians, both in 16.16 fixed
     * point.
     */
    public static final long sin(long radians) {
        // Sign of the result. It becomes -1 for angles in (pi, 2*pi).
        int sign = 1;
        // angle in full turns
        radians = (radians << FP_SHIFT) / FP_TWO_PI;
        // keep the fraction of the turn
        long angle = radians - (radians & ~0xffffL);
        // back to radians in [0, 2*pi)
        angle = (angle * FP_TWO_PI) >> FP_SHIFT;
        if (angle < 0L) {
            angle += FP_TWO_PI;
        }
        
        // Normalize the angle to the first quadrant
        if (angle > FP_HALF_PI) {
            if (angle <= FP_PI) {
                angle = FP_PI - angle;
            } else if (angle <= FP_PI_PLUS_HALF_PI) {
                angle = angle - FP_PI;
                sign = -1;
            } else {
                angle = FP_TWO_PI - angle;
                sign = -1;
            }
        }
        
        // Powers are kept in 16.16 form. The angle stays at or below pi/2, so the products fit in
        // a long.
        long x2 = (angle * angle) >> FP_SHIFT;
        long x3 = (angle * x2) >> FP_SHIFT;
        long x5 = (x3 * x2) >> FP_SHIFT;
        long x7 = (x5 * x2) >> FP_SHIFT;
        long x9 = (x7 * x2) >> FP_SHIFT;
        /* sin(x) = x - x^3 / 3! + x^5 / 5! - x^7 / 7! + ... */
        /* sin(x) = x - x^3 / 6 + x^5 / 120 - x^7 / 5040 + ... */
        long answer =
        angle - x3/6 + x5/120 - x7/5040 + x9/362880;
        
        // clamp to 1.0
        if (answer > FP_ONE) {
            // Truncation in the series can overshoot 1.0 near pi/2.
            answer = FP_ONE;
        }
        
        return sign * answer;
    }
    
    // Constants
    
    public static final long FP_ONE = 1 << 16;
    /**
     * Half of FP_ONE (32768), used for rounding.
     */
    public static final int FP_POINT_FIVE = (int) (FP_ONE >> 1);
    public static final long FP_PI = 205892;
    public static final long FP_HALF_PI = FP_PI >> 1;
    public static final long FP_PI_PLUS_HALF_PI = FP_PI + FP_HALF_PI;
    public static final long FP_TWO_PI = 2 * FP_PI;
    public static final int FP_SHIFT = 16;
}
