/*
 * Static getters and setters over one private SharedPreferences file named settings. Setters use
 * apply, so the new value is visible to the next read at once while the disk write happens in the
 * background. Some getters share a key, so they always change together.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state and settings, kept in its SharedPreferences.
 */
public final class ScreenUtils {
    private static final String PREFERENCES = "settings";
    private static final String FEEDS_SEEDED = "feeds_seeded";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String SORT_ORDER = "sort_order";
    private static final String PUSH = "push";
    private static final String SHOW_LIST = "show_list";
    private static final String RATE_PROMPT_SHOWN = "rate_prompt_shown";

    private ScreenUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isFeedsSeeded(Context context) {
        return preferences(context).getBoolean(FEEDS_SEEDED, false);
    }

    /**
     * Setting this one flag makes isFeedsSeeded true and both shouldSeedDatabase and isFirstLaunch
     * false, so seeding and first-launch checks end together.
     */
    public static void markDatabaseSeeded(Context context) {
        putBoolean(context, FEEDS_SEEDED, true);
    }

    public static boolean shouldSeedDatabase(Context context) {
        return !isFeedsSeeded(context);
    }

    public static boolean isFirstLaunch(Context context) {
        return !isFeedsSeeded(context);
    }

    public static void markLaunched(Context context) {
        // Reads, adds one and writes back, so a stored 3 becomes 4. A missing key counts as 0.
        preferences(context).edit().putInt(LAUNCH_COUNT, getLaunchCount(context) + 1).apply();
    }

    public static int getLaunchCount(Context context) {
        return preferences(context).getInt(LAUNCH_COUNT, 0);
    }

    /** The ORDER BY text of the lists, or null for the table's own order. */
    public static void setSortOrder(Context context, String sortOrder) {
        preferences(context).edit().putString(SORT_ORDER, sortOrder).apply();
    }

    public static String getSortOrder(Context context) {
        return preferences(context).getString(SORT_ORDER, null);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        putBoolean(context, PUSH, enabled);
    }

    public static boolean isPushEnabled(Context context) {
        // Push stays on until it is turned off: a missing key reads as true.
        return preferences(context).getBoolean(PUSH, true);
    }

    public static void setShowList(Context context, boolean showList) {
        putBoolean(context, SHOW_LIST, showList);
    }

    /**
     * Defaults to false, and shouldShowFavorites returns this same value.
     */
    public static boolean isShowList(Context context) {
        return preferences(context).getBoolean(SHOW_LIST, false);
    }

    /** MainActivity opens on the favorites while the settings' show_list switch is on. */
    public static boolean shouldShowFavorites(Context context) {
        return isShowList(context);
    }

    public static void markRatePromptShown(Context context) {
        putBoolean(context, RATE_PROMPT_SHOWN, true);
    }

    /**
     * Once set, nothing in this class clears the flag.
     */
    public static boolean isRatePromptShown(Context context) {
        return preferences(context).getBoolean(RATE_PROMPT_SHOWN, false);
    }
}
