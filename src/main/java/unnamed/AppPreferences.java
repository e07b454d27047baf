/*
 * Static helpers that read and write single app settings, each under its own key in one shared
 * private preferences file. Each setter opens an editor, puts one value and commits it, returning
 * that write's result. Each getter reads the same key and falls back to a fixed default when the
 * key has never been written. Nothing is cached: every call reopens the file through the Context,
 * so the next getter call sees a value a setter has just written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in one preferences file opened in private mode. commit() writes
 * synchronously and returns whether the write succeeded.
 */
public class AppPreferences {

    /**
     * No getter in this class reads this key back, so readers have to query the same key in the
     * same file.
     */
    public static boolean setLoadingMp3(Context context, boolean state) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putBoolean("save_LoadingMp3", state);
        return editor.commit();
    }

    public static boolean setShufflePlay(Context context, boolean isShuffle) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_shuffle_play", isShuffle);
        return editor.commit();
    }

    /**
     * Returns false until a value has first been stored, so shuffle starts off.
     */
    public static boolean isShufflePlay(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getBoolean("is_shuffle_play", false);
    }

    /**
     * The value is an int that getReplayingPlay reads back. Any int is accepted, since there is no
     * range check here.
     */
    public static boolean setReplayingPlay(Context context, int replay){
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putInt("is_replaying_play", replay);
        return editor.commit();
    }

    /**
     * Falls back to 1, not 0, when nothing has been stored, so a caller sees 1 before the first
     * write.
     */
    public static int getReplayingPlay(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getInt("is_replaying_play", 1);
    }

    /**
     * The date is kept as a plain int, and its encoding is up to the caller. getLastPlayedDate
     * returns 0 until the first write.
     */
    public static boolean setLastPlayedDate(Context context, int date) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putInt("last_played_date", date);
        return editor.commit();
    }

    public static int getLastPlayedDate(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getInt("last_played_date", 0);
    }

    /**
     * Setter only: this class writes the tag but never reads it.
     */
    public static boolean setTagFragment(Context context, int tag) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putInt("tag_fragment", tag);
        return editor.commit();
    }

    /**
     * This class does not increment the counter itself. A caller reads getNumLaunch, changes the
     * value and writes it back here.
     */
    public static boolean setNumLaunch(Context context, int num) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putInt("num_launch", num);
        return editor.commit();
    }

    public static int getNumLaunch(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getInt("num_launch", 0);
    }

    public static boolean setFiveStars(Context context, boolean isFiveStars) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_5_stars", isFiveStars);
        return editor.commit();
    }

    /**
     * Stays false until setFiveStars stores true.
     */
    public static boolean isFiveStars(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getBoolean("is_5_stars", false);
    }

    /**
     * The matching getter returns null until a string has been stored under this key.
     */
    public static boolean setApiPlayerSoundcloud(Context context, String api) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putString("api_player_soundcloud", api);
        return editor.commit();
    }

    public static String getApiPlayerSoundcloud(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getString("api_player_soundcloud", null);
    }

    /**
     * The key string is used exactly as spelled. The getter must use the identical string, or its
     * reads fall back to the default.
     */
    public static boolean setNumberOfExistsDownload(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putInt("NeumberOfExistsDownload", count);
        return editor.commit();
    }

    /**
     * Falls back to 10 when nothing is stored, so a caller gets 10 before the first write.
     */
    public static int getNumberOfExistsDownload(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * No setter in this class writes this key, so this returns null unless the key is already
     * present in the file.
     */
    public static String getStartAppId(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getString("StartAppID", null);
    }

    /**
     * Like getStartAppId, this key has no setter here, and it reads as false while absent.
     */
    public static boolean isStartAppIdUsed(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getBoolean("StartAppID_IsUse", false);
    }

    public static boolean setShowMessageToApp(Context context, boolean state) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).edit();
        editor.putBoolean("showMessageToAPP", state);
        return editor.commit();
    }

    /**
     * Defaults to false until setShowMessageToApp stores true.
     */
    public static boolean isShowMessageToApp(Context context) {
        return context.getSharedPreferences("com.example.musicplayer", Context.MODE_PRIVATE).getBoolean("showMessageToAPP", false);
    }
}
