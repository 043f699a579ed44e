/*
 * Holds shared static constants: two byte arrays of 59 and 64 entries, and the boxed Boolean
 * false. The class is abstract and has only static members, so callers read the fields directly
 * without creating an instance.
 */
package app.di2;

public abstract class LookupTables {
    public static final byte[] firstBytes = {-49, -45, -45, -41, -44, -99, -120, -120, -51, -33, -54, -44, -118, -60, -56, -55, -63, -50, -64, -119, -56, -44, -44, -118, -58, -60, -60, -62, -53, -62, -43, -58, -45, -62, -119, -58, -53, -50, -34, -46, -55, -60, -44, -119, -60, -56, -54, -120, -60, -56, -55, -63, -50, -64, -119, -51, -44, -56, -55};
    public static final byte[] secondBytes = {-62, -111, -63, -62, -108, -59, -98, -63, -60, -59, -106, -58, -60, -58, -110, -109, -110, -62, -60, -106, -107, -62, -111, -60, -97, -60, -105, -97, -62, -106, -61, -107, -110, -59, -108, -107, -58, -61, -59, -111, -105, -60, -105, -105, -59, -59, -110, -58, -111, -110, -105, -108, -61, -60, -97, -110, -98, -63, -63, -58, -58, -111, -61, -98};
    /**
     * The same instance as Boolean.FALSE, so an identity comparison against it holds.
     */
    public static final Boolean falseValue = Boolean.FALSE;
}
