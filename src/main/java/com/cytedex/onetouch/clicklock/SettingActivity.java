/*
 * Shows and edits six on/off feature switches kept in FeatureSwitches. initViews binds the rows,
 * their indicator images and the version label, and wires each row to a toggle method. Every
 * toggle flips the stored value, sends a broadcast with the NotificationService action and an
 * integer flag, then calls refreshSwitchStates. That method rereads all six values and repaints
 * each indicator. The screen also has a back button, an app-store rating link and pause/resume
 * reporting to the Umeng agent.
 */
package com.cytedex.onetouch.clicklock;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvarex.clicklock.R;
import com.umeng.analytics.MobclickAgent;

import app.settings.FeatureSwitches;

public final class SettingActivity extends AppCompatActivity {
    private ImageView backImage;
    /**
     * Tappable rows; each one flips a single switch through its own toggle method.
     */
    private RelativeLayout notificationSwitch;
    private RelativeLayout lockSwitch;
    private RelativeLayout voiceAddSwitch;
    private RelativeLayout voiceMinusSwitch;
    private RelativeLayout homeSwitch;
    private RelativeLayout brightSwitch;
    private RelativeLayout evaluateLayout;
    /**
     * Indicators painted with open_bg when the matching switch is on and off_bg when it is off.
     */
    private ImageView notificationSwitchImage;
    private ImageView lockSwitchImage;
    private ImageView voiceAddSwitchImage;
    private ImageView voiceMinusSwitchImage;
    private ImageView homeSwitchImage;
    private ImageView brightSwitchImage;
    private TextView versionText;
    /**
     * Set in onCreate; rateApp still checks it for null before logging.
     */
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        analytics = FirebaseAnalytics.getInstance(this);
        // initViews must run first: the refresh paints the image fields that initViews fills, and
        // it skips any that are still null.
        initViews();
        refreshSwitchStates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the Umeng agent, matching the onResume report below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private final void initViews() {
        // The try exists for getPackageInfo, which declares the checked NameNotFoundException; any
        // throwable is rethrown unchanged through sneakyThrow rather than wrapped.
        try {
            backImage = (ImageView) findViewById(R.id.backimg);
            notificationSwitch = (RelativeLayout) findViewById(R.id.notificationSwitch);
            lockSwitch = (RelativeLayout) findViewById(R.id.lockSwitch);
            voiceAddSwitch = (RelativeLayout) findViewById(R.id.voiceAddSwitch);
            voiceMinusSwitch = (RelativeLayout) findViewById(R.id.voiceMinusSwitch);
            homeSwitch = (RelativeLayout) findViewById(R.id.homeSwitch);
            brightSwitch = (RelativeLayout) findViewById(R.id.brightSwitch);
            evaluateLayout = (RelativeLayout) findViewById(R.id.evaluate_Layout);
            notificationSwitchImage = (ImageView) findViewById(R.id.notificationSwitchImg);
            lockSwitchImage = (ImageView) findViewById(R.id.lockSwitchImg);
            voiceAddSwitchImage = (ImageView) findViewById(R.id.voiceAddSwitchImg);
            voiceMinusSwitchImage = (ImageView) findViewById(R.id.voiceMinusSwitchImg);
            homeSwitchImage = (ImageView) findViewById(R.id.homeSwitchImg);
            brightSwitchImage = (ImageView) findViewById(R.id.brightSwitchImg);
            versionText = (TextView) findViewById(R.id.version_text);
            PackageManager packageManager = this.getPackageManager();
            // Flag 0 asks for no optional package details; only versionName is read from the
            // result.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            // Each view is null-checked before use, so a layout lacking one of these ids leaves
            // that item without text or a click handler instead of crashing.
            if (versionText != null) {
                // A versionName of 1.2, for example, is shown as v1.2.
                versionText.setText("v" + packageInfo.versionName);
            }

            if (backImage != null) {
                backImage.setOnClickListener((v) -> {
                    closeActivity(SettingActivity.this, v);
                });
            }


            if (notificationSwitch != null) {
                notificationSwitch.setOnClickListener((v) -> {
                    toggleNotification(SettingActivity.this, v);
                });
            }

            if (lockSwitch != null) {
                lockSwitch.setOnClickListener((v) -> {
                    toggleLock(SettingActivity.this, v);
                });
            }

            if (voiceAddSwitch != null) {
                voiceAddSwitch.setOnClickListener((v) -> {
                    toggleVoiceAdd(SettingActivity.this, v);
                });
            }

            if (voiceMinusSwitch != null) {
                voiceMinusSwitch.setOnClickListener((v) -> {
                    toggleVoiceMinus(SettingActivity.this, v);
                });
            }

            if (homeSwitch != null) {
                homeSwitch.setOnClickListener((v) -> {
                    toggleHome(SettingActivity.this, v);
                });
            }

            if (brightSwitch != null) {
                brightSwitch.setOnClickListener((v) -> {
                    toggleBright(SettingActivity.this, v);
                });
            }

            if (evaluateLayout != null) {
                evaluateLayout.setOnClickListener((v) -> {
                    rateApp(SettingActivity.this, v);
                });
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private void refreshSwitchStates() {
        // Each block reads the stored value afresh rather than caching it, so a repaint after any
        // toggle reflects FeatureSwitches; a missing image is skipped in both branches.
        if (FeatureSwitches.isNotificationSwitch(this)) {
            if (notificationSwitchImage != null) {
                notificationSwitchImage.setBackgroundResource(R.drawable.open_bg);
            }
        } else if (notificationSwitchImage != null) {
            notificationSwitchImage.setBackgroundResource(R.drawable.off_bg);
        }

        if (FeatureSwitches.isLockSwitch(this)) {
            if (lockSwitchImage != null) {
                lockSwitchImage.setBackgroundResource(R.drawable.open_bg);
            }
        } else if (lockSwitchImage != null) {
            lockSwitchImage.setBackgroundResource(R.drawable.off_bg);
        }

        if (FeatureSwitches.isVoiceAddSwitch(this)) {
            if (voiceAddSwitchImage != null) {
                voiceAddSwitchImage.setBackgroundResource(R.drawable.open_bg);
            }
        } else if (voiceAddSwitchImage != null) {
            voiceAddSwitchImage.setBackgroundResource(R.drawable.off_bg);
        }

        if (FeatureSwitches.isVoiceMinusSwitch(this)) {
            if (voiceMinusSwitchImage != null) {
                voiceMinusSwitchImage.setBackgroundResource(R.drawable.open_bg);
            }
        } else if (voiceMinusSwitchImage != null) {
            voiceMinusSwitchImage.setBackgroundResource(R.drawable.off_bg);
        }

        if (FeatureSwitches.isHomeSwitch(this)) {
            if (homeSwitchImage != null) {
                homeSwitchImage.setBackgroundResource(R.drawable.open_bg);
            }
        } else if (homeSwitchImage != null) {
            homeSwitchImage.setBackgroundResource(R.drawable.off_bg);
        }

        if (FeatureSwitches.isBrightSwitch(this)) {
            if (brightSwitchImage != null) {
                brightSwitchImage.setBackgroundResource(R.drawable.open_bg);
            }
        } else if (brightSwitchImage != null) {
            brightSwitchImage.setBackgroundResource(R.drawable.off_bg);
        }

    }

    private static final void toggleNotification(SettingActivity this$0, View it) {
        // The toggled value is stored before the broadcast is sent and before the indicators are
        // repainted, so refreshSwitchStates shows the new state.
        if (FeatureSwitches.isNotificationSwitch(this$0)) {
            FeatureSwitches.setNotificationSwitch(this$0, false);
        } else {
            FeatureSwitches.setNotificationSwitch(this$0, true);
        }

        Intent intent = new Intent(NotificationService.companion.getAction());
        // Notification toggles carry flag 0. The lock, voiceAdd, voiceMinus and home toggles share
        // flag 7, and the brightness toggle uses 8, the same flag GuideActivity sends once write
        // access is granted.
        intent.putExtra("flag", 0);
        this$0.sendBroadcast(intent);
        this$0.refreshSwitchStates();
    }

    private static final void toggleLock(SettingActivity this$0, View it) {
        if (FeatureSwitches.isLockSwitch(this$0)) {
            FeatureSwitches.setLockSwitch(this$0, false);
        } else {
            FeatureSwitches.setLockSwitch(this$0, true);
        }

        Intent intent = new Intent(NotificationService.companion.getAction());
        // The intent holds only the flag, so the broadcast itself does not say which of the four
        // flag-7 switches changed.
        intent.putExtra("flag", 7);
        this$0.sendBroadcast(intent);
        this$0.refreshSwitchStates();
    }

    private static final void toggleVoiceAdd(SettingActivity this$0, View it) {
        if (FeatureSwitches.isVoiceAddSwitch(this$0)) {
            FeatureSwitches.setVoiceAddSwitch(this$0, false);
        } else {
            FeatureSwitches.setVoiceAddSwitch(this$0, true);
        }

        Intent intent = new Intent(NotificationService.companion.getAction());
        // Flag 7, shared with the lock, voiceMinus and home toggles.
        intent.putExtra("flag", 7);
        this$0.sendBroadcast(intent);
        this$0.refreshSwitchStates();
    }

    private static final void toggleVoiceMinus(SettingActivity this$0, View it) {
        if (FeatureSwitches.isVoiceMinusSwitch(this$0)) {
            FeatureSwitches.setVoiceMinusSwitch(this$0, false);
        } else {
            FeatureSwitches.setVoiceMinusSwitch(this$0, true);
        }

        Intent intent = new Intent(NotificationService.companion.getAction());
        // Flag 7, shared with the lock, voiceAdd and home toggles.
        intent.putExtra("flag", 7);
        this$0.sendBroadcast(intent);
        this$0.refreshSwitchStates();
    }

    private static final void toggleHome(SettingActivity this$0, View it) {
        if (FeatureSwitches.isHomeSwitch(this$0)) {
            FeatureSwitches.setHomeSwitch(this$0, false);
        } else {
            FeatureSwitches.setHomeSwitch(this$0, true);
        }

        Intent intent = new Intent(NotificationService.companion.getAction());
        // Flag 7, shared with the lock, voiceAdd and voiceMinus toggles.
        intent.putExtra("flag", 7);
        this$0.sendBroadcast(intent);
        this$0.refreshSwitchStates();
    }

    private static final void rateApp(SettingActivity this$0, View it) {
        Bundle eventParams = new Bundle();
        // Copied into a local so the null check and the logEvent call see the same reference.
        FirebaseAnalytics analytics = this$0.analytics;
        if (analytics != null){
            // The event carries an empty parameter bundle; the same event name is also sent to
            // Umeng below.
            analytics.logEvent("thumbs_up_click", eventParams);
        }
        MobclickAgent.onEvent(this$0, "thumbs_up_click");
        try {
            // If no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException. The catch prints it, and the tap then does nothing
            // visible.
            String marketUrl = "market://details?id=" + this$0.getPackageName();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(marketUrl));
            this$0.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final void toggleBright(SettingActivity this$0, View it) {
        if (FeatureSwitches.isBrightSwitch(this$0)) {
            FeatureSwitches.setBrightSwitch(this$0, false);
        } else {
            FeatureSwitches.setBrightSwitch(this$0, true);
        }

        Intent intent = new Intent(NotificationService.companion.getAction());
        // Flag 8, matching the broadcast GuideActivity sends when write-settings access is
        // granted.
        intent.putExtra("flag", 8);
        this$0.sendBroadcast(intent);
        this$0.refreshSwitchStates();
    }

    private static final void closeActivity(SettingActivity this$0, View it) {
        // Only closes this screen; every switch value was already saved by its toggle.
        this$0.finish();
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does no runtime check and the original throwable is thrown as
        // is. The RuntimeException return type only lets callers write throw sneakyThrow(...) to
        // satisfy the compiler's flow checks.
        throw (T) thrown;
    }
}
