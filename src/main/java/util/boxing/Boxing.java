/*
 * Static helpers that wrap each primitive type in a freshly constructed wrapper, returned as
 * Object.
 */
package util.boxing;

/** Boxes primitive values into new wrapper instances. */
public final class Boxing {

    public static Object boxBoolean(boolean val) {
        return new Boolean(val);
    }

    public static Object boxByte(byte val) {
        return new Byte(val);
    }

    public static Object boxShort(short val) {
        return new Short(val);
    }

    public static Object boxInt(int val) {
        // The constructor always allocates, so two calls with 5 return equal but non-identical
        // objects, unlike the cached values from Integer.valueOf.
        return new Integer(val);
    }

    public static Object boxLong(long val) {
        return new Long(val);
    }

    public static Object boxFloat(float val) {
        return new Float(val);
    }

    public static Object boxDouble(double val) {
        return new Double(val);
    }
}
