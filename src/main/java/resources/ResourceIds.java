/*
 * Holds three integer identifiers as constants, each assigned once in the static initializer.
 */
package resources;

public final class ResourceIds {
    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;

    static {
        firstId = 2131230774;
        secondId = 2131230801;
        thirdId = 2131230824;
    }
}
