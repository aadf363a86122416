/*
 * Reads and writes four boolean flags in one private SharedPreferences file. Each getter falls
 * back to false, and each setter writes through apply(), which updates memory at once and disk in
 * the background, so a read straight after a set already sees the new value. Every instance opens
 * the same named file, so separate instances share the stored values.
 */
package selletor.bmicalculator.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. Every flag is false until it is set.
 */
public class MyPreferences {

    /**
     * Renaming the file or a key leaves values already stored under the old name unread.
     */
    private static final String PREFS_NAME = "bmicalculator_prefs";
    private static final String KEY_PREMIUM = "is_premium";
    private static final String KEY_RATED = "is_rated";
    private static final String KEY_FULL_CROP = "is_full_crop";
    private static final String KEY_CLEAR = "is_clear";

    private SharedPreferences mPreferences;

    public MyPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPremium() {
        return mPreferences.getBoolean(KEY_PREMIUM, false);
    }

    public void setPremium(boolean premium) {
        mPreferences.edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    public boolean isRated() {
        return mPreferences.getBoolean(KEY_RATED, false);
    }

    public void setRated(boolean rated) {
        mPreferences.edit().putBoolean(KEY_RATED, rated).apply();
    }

    public boolean isFullCropEnabled() {
        return mPreferences.getBoolean(KEY_FULL_CROP, false);
    }

    public void setFullCropEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_FULL_CROP, enabled).apply();
    }

    public boolean isClearEnabled() {
        return mPreferences.getBoolean(KEY_CLEAR, false);
    }

    public void setClearEnabled(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_CLEAR, enabled).apply();
    }
}
