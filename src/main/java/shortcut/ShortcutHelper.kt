package shortcut

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.lanvarex.clicklock.SettingActivity
import com.lanvarex.clicklock.shortcut.MyShortcutReceiver

/**
 * Home-screen shortcuts that open SettingActivity. A launch without extras there counts as a
 * shortcut launch.
 */
object ShortcutHelper {
    /**
     * Asks the launcher to pin the shortcut; once it is placed, the launcher answers through
     * MyShortcutReceiver.
     */
    fun createPinShortcut(context: Context, iconRes: Int, label: String) {
        val shortcut = ShortcutInfoCompat.Builder(context, label)
            .setShortLabel(label)
            .setIcon(IconCompat.createWithResource(context, iconRes))
            .setIntent(Intent(context, SettingActivity::class.java).setAction(Intent.ACTION_MAIN))
            .build()
        val callback = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, MyShortcutReceiver::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, callback.intentSender)
    }

    /**
     * The launcher's install broadcast, for launchers from before pinned shortcuts. "duplicate"
     * false asks the launcher not to add a second copy.
     */
    fun createLegacyShortcut(context: Context, iconRes: Int, label: String) {
        val shortcut = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
        shortcut.putExtra("duplicate", false)
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label)
        shortcut.putExtra(
            Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
            Intent.ShortcutIconResource.fromContext(context, iconRes)
        )
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, Intent(context, SettingActivity::class.java))
        context.sendBroadcast(shortcut)
    }
}
