/*
 * Sends the user to the system screen for letting this app modify system settings, then closes
 * when they return. onCreate schedules that launch on a shared Handler, and a later post sets
 * returnedFromSettings. onResume uses that flag to broadcast a granted permission and finish.
 */
package com.cytedex.onetouch.clicklock;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvarex.clicklock.R;

public final class GuideActivity extends AppCompatActivity {
    private final Handler handler = new Handler();
    private boolean returnedFromSettings;

    private static final void launchWriteSettings(GuideActivity this$0) {
        // Runs only when the starting intent sets isSetSetting and on API 23 or later; otherwise
        // the activity just stays on its layout.
        if (this$0.getIntent().getBooleanExtra("isSetSetting", false) && Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + this$0.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this$0.getApplication().startActivity(intent);
            Toast.makeText(this$0.getApplicationContext(), this$0.getResources().getString(R.string.allow_setting), Toast.LENGTH_SHORT).show();
            // The flag is set a second after launching, so an onResume before then does not close
            // the activity.
            this$0.handler.postDelayed(() -> markReturnedFromSettings(this$0), 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        handler.postDelayed(() -> launchWriteSettings(this), 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending posts so none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If we returned, close the activity.
        if(returnedFromSettings) {
            // canWrite needs API 23, and the flag is only set inside the API 23 branch above, so
            // this call is reached only there.
            if (Settings.System.canWrite(this) ){
                Intent intent = new Intent(NotificationService.companion.getAction());
                intent.putExtra("flag", 8);
                getApplication().sendBroadcast(intent);
            }
            finish();
        }
    }

    private static final void markReturnedFromSettings(GuideActivity this$0) {
        this$0.returnedFromSettings = true;
    }
}
