/*
 * Stores app-wide flags and counters in the "GlobalConfig" shared preferences file, opened in
 * private mode (0). Each getter reads one key with a fixed default, and each setter writes one key
 * with apply(). The feature switches default to true, so a feature counts as on until its setter
 * stores false. The one-shot markers for created shortcuts and shown dialogs default to false, and
 * their setters can only store true.
 */
package app.settings;

import android.content.Context;

public class FeatureSwitches {
    public static boolean isOneTouchShortcutsCreated(Context context) {
        // True once setOneTouchShortcutsCreated has run; nothing here clears it.
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("onetouch_go_created_shortcuts_per", false);
    }

    public static long getLastRuntime(Context context) {
        // 0 means no time was ever stored; the unit is whatever the caller passed to
        // setLastRuntime.
        return context.getSharedPreferences("GlobalConfig", 0).getLong("last_runtime", 0);
    }

    public static int getLockCount(Context context) {
        // Defaults to 0. setLockCount overwrites rather than adds, so incrementing takes a read
        // here followed by a write with the new total.
        return context.getSharedPreferences("GlobalConfig", 0).getInt("onetouch_lock_count", 0);
    }

    public static boolean isSettingShortcutsDialogShown(Context context) {
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("onetouch_setting_shortcuts_dialog_show", false);
    }

    public static boolean isShortcutDialogShown(Context context) {
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("onetouch_shortcut_dialog_show", false);
    }

    public static boolean isBrightSwitch(Context context) {
        // Defaults to true, as do the other switch getters below: on a fresh install every switch
        // reads as enabled.
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("BrightSwitch", true);
    }

    public static boolean isHomeSwitch(Context context) {
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("HomeSwitch", true);
    }

    public static boolean isLockSwitch(Context context) {
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("LockSwitch", true);
    }

    public static boolean isNotificationSwitch(Context context) {
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("NotificationSwitch", true);
    }

    public static boolean isVoiceAddSwitch(Context context) {
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("VoiceAddSwitch", true);
    }

    public static boolean isVoiceMinusSwitch(Context context) {
        return context.getSharedPreferences("GlobalConfig", 0).getBoolean("VoiceMinusSwitch", true);
    }

    public static void setOneTouchShortcutsCreated(Context context) {
        // Stores only true, so there is no way here to mark the shortcuts as not created again.
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("onetouch_go_created_shortcuts_per", true).apply();
    }

    public static void setLastRuntime(Context context, long time) {
        // apply() updates the in-memory value at once, so a following getLastRuntime sees it, but
        // the disk write happens in the background and may not have finished when this returns.
        context.getSharedPreferences("GlobalConfig", 0).edit().putLong("last_runtime", time).apply();
    }

    public static void setLockCount(Context context, int count) {
        // Replaces the stored count; a negative or overflowed count is stored as given.
        context.getSharedPreferences("GlobalConfig", 0).edit().putInt("onetouch_lock_count", count).apply();
    }

    public static void setBrightSwitch(Context context, boolean enable) {
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("BrightSwitch", enable).apply();
    }

    public static void setHomeSwitch(Context context, boolean enable) {
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("HomeSwitch", enable).apply();
    }

    public static void setLockSwitch(Context context, boolean enable) {
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("LockSwitch", enable).apply();
    }

    public static void setNotificationSwitch(Context context, boolean enable) {
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("NotificationSwitch", enable).apply();
    }

    public static void setVoiceAddSwitch(Context context, boolean enable) {
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("VoiceAddSwitch", enable).apply();
    }

    public static void setVoiceMinusSwitch(Context context, boolean enable) {
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("VoiceMinusSwitch", enable).apply();
    }

    public static void setSettingShortcutsDialogShown(Context context) {
        // One-shot marker read back by isSettingShortcutsDialogShown.
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("onetouch_setting_shortcuts_dialog_show", true).apply();
    }

    /**
     * The onboarding screen's shortcut dialog, shown once; like setSettingShortcutsDialogShown,
     * nothing resets it.
     */
    public static void setShortcutDialogShown(Context context) {
        context.getSharedPreferences("GlobalConfig", 0).edit().putBoolean("onetouch_shortcut_dialog_show", true).apply();
    }
}
