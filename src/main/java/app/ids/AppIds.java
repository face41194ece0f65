/*
 * Exposes one integer constant, assigned once when the class initializes.
 */
package app.ids;

/**
 * Resource identifier constant.
 */
public final class AppIds {
    /**
     * Set in the static block, so it is not a compile-time constant.
     */
    public static final int resourceId;
    static {
        resourceId = 2131230845;
    }
}
