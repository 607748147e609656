/*
 * Holds one compile-time int constant, iconRes.
 */
package app.res;

public final class ResourceIds {
    public static final int iconRes = 2131230822;
}
