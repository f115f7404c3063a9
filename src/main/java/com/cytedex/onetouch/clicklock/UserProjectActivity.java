/*
 * Shows the user_project layout and closes when its back button is pressed.
 */
package com.cytedex.onetouch.clicklock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvarex.clicklock.R;

public final class UserProjectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_project);
        // Used without a null check, so the layout must define user_project_back or onCreate
        // throws.
        Button btn = (Button)findViewById(R.id.user_project_back);
        btn.setOnClickListener((v) -> {
            closeActivity(UserProjectActivity.this, v);
        });
    }

    private static final void closeActivity(UserProjectActivity this$0, View it) {
        this$0.finish();
    }
}
