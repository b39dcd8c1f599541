/*
 * Stores and reads the app's settings as SharedPreferences entries. Each getter returns a fixed
 * default when its key was never written: false for flags, the English language code for the
 * language. Each setter writes through apply(), which updates the in-memory values at once and
 * saves them to disk in the background, so a getter called right after sees the new value. Most
 * flag setters can only write true. Only setPremiumUser and setRateLater accept a value that can
 * turn a flag back to false.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Map;
import locale.Language;

// app preferences store/retrieve
public final class PreferenceStore {

    public static String getLanguage(Context context) {
        // Every accessor opens the same "RemovePhotoContent" file in private mode, so all keys
        // share one store.
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // A stored "key_lang" and this default look the same to callers, so whether the user
        // actually chose a language is tracked separately by "key_set_lang".
        return prefs.getString("key_lang", Language.English.code);
    }

    public static boolean isPremiumUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        return prefs.getBoolean("key_premium_user", false);
    }

    public static boolean isRateLater(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        return prefs.getBoolean("key_rate_later", false);
    }

    public static boolean hasRated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // This key and "tutorial" below have no "key_" prefix; renaming any key leaves values
        // saved under the old name unread, and the getter falls back to false.
        return prefs.getBoolean("hasRated", false);
    }

    public static boolean isTutorialShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        return prefs.getBoolean("tutorial", false);
    }
    public static boolean isReadTip(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        return prefs.getBoolean("key_read_tip", false);
    }
    public static boolean isLanguageSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // Only markLanguageSet writes this flag; setLanguage does not, so code that records a
        // choice must call both.
        return prefs.getBoolean("key_set_lang", false);
    }
    public static boolean isShowPremium(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        return prefs.getBoolean("key_show_premium", false);
    }

    // every stored setting, for Tracker.init
    public static Map<String, ?> getSavedSetting(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // The map mixes String and Boolean values, and it includes keys such as
        // "key_set_get_started" that no getter here reads.
        return prefs.getAll();
    }

    public static void markGetStartedSeen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // No getter in this class reads this key back, so it can only be seen through
        // getSavedSetting.
        prefs.edit().putBoolean("key_set_get_started", true).apply();
    }

    public static void setLanguage(Context context, String lang) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // Passing null removes "key_lang", and getLanguage then falls back to English.
        prefs.edit().putString("key_lang", lang).apply();
    }

    public static void markLanguageSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("key_set_lang", true).apply();
    }

    // set premium user
    public static void setPremiumUser(Context context, Boolean premiumUser) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // premiumUser is unboxed to boolean for putBoolean, so passing null throws
        // NullPointerException.
        prefs.edit().putBoolean("key_premium_user", premiumUser).apply();
    }

    // set rate later
    public static void setRateLater(Context context, boolean rateLater) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // Unlike the one-way flags, this can be reset to false, for example when the user later
        // agrees to rate.
        prefs.edit().putBoolean("key_rate_later", rateLater).apply();
    }

    // set rated
    public static void setRated(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // Once written, this flag stays true, because no method here clears it.
        prefs.edit().putBoolean("hasRated", true).apply();
    }

    public static void setTutorialShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("tutorial", true).apply();
    }
    public static void setReadTip(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("key_read_tip", true).apply();
    }
    public static void setShowPremium(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("RemovePhotoContent", Context.MODE_PRIVATE);
        // Like setReadTip and setTutorialShown, this is one-way: after this call, isShowPremium
        // returns true from then on.
        prefs.edit().putBoolean("key_show_premium", true).apply();
    }
}
