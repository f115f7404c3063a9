/*
 * Reads and writes the system screen brightness and its automatic-brightness mode through
 * Settings.System. The readers swallow failures and fall back to false or 0. requestBrightness,
 * enableAutoBrightness and disableAutoBrightness first check, on API 23 and above, whether the app
 * may write system settings. If it may not, they show a toast, open the system screen where the
 * user can grant that right, and skip the write. requestBrightness clamps the level before handing
 * it to setBrightness.
 */
package app.settings;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.lanvarex.clicklock.R;

public class BrightnessHelper {
    public static boolean isAutoBrightnessEnabled(Context context) {
        boolean autoEnabled = false;
        try {
            // Mode 1 is automatic brightness; a missing setting leaves the result false.
            if (Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") == 1) {
                autoEnabled = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoEnabled;
    }

    public static int getBrightness(Context context) {
        int brightness = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Any failure, including a missing setting, leaves the default of 0.
            brightness = Settings.System.getInt(contentResolver, "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * Writes with no permission check, and any exception from the write is printed and swallowed,
     * so callers get no sign of failure; requestBrightness is the checked entry point.
     */
    public static void setBrightness(Context context, int brightness) {
        try {
            Uri uri = Settings.System.getUriFor("screen_brightness");
            Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness);
            // Notifies observers of the brightness URI so that anything watching it sees the new
            // value.
            context.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestBrightness(Context context, int brightness) {
        if (Build.VERSION.SDK_INT >= 23) {
            // Without the write-settings grant, the requested level is dropped rather than queued,
            // so the caller must call again once the user has granted it.
            if (!Settings.System.canWrite(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.allow_setting), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // A new task is needed when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            // Clamps to 1..255: for example, 0 becomes 1 and 300 becomes 255.
            if (brightness < 1) {
                brightness = 1;
            }
            if (brightness > 255) {
                brightness = 255;
            }
            setBrightness(context, brightness);
            return;
        }
        // Below API 23 there is no runtime grant to check, so the same clamp and write run
        // directly.
        if (brightness < 1) {
            brightness = 1;
        }
        if (brightness > 255) {
            brightness = 255;
        }
        setBrightness(context, brightness);
    }

    /**
     * Returns false only when the grant screen was opened instead of writing, and true after
     * writing mode 1; unlike setBrightness, the write itself is not wrapped in a try, so its
     * exceptions reach the caller.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean enableAutoBrightness(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.allow_setting), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }
            Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
            return true;
        }
        Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
        return true;
    }

    /**
     * Mirrors enableAutoBrightness but writes mode 0 (manual), with the same return values and the
     * same permission path.
     */
    public static boolean disableAutoBrightness(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.allow_setting), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }
            Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
            return true;
        }
        Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
        return true;
    }
}
