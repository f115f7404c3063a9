/*
 * Displays a fixed privacy policy page in a WebView, with a back image that finishes the activity.
 */
package com.cytedex.onetouch.clicklock;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvarex.clicklock.R;

public final class WebViewActivity extends AppCompatActivity {
    private WebView webView;
    private ImageView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // Neither view is null-checked, so activity_web_view must contain both ids.
        this.webView = (WebView)findViewById(R.id.webView);
        this.backImage = (ImageView)findViewById(R.id.backimg);
        webView.loadUrl("http://policy.example/privacy-policy");
        backImage.setOnClickListener((v) ->{
            closeActivity(WebViewActivity.this, v);
        });
    }

    /**
     * finish returns the user to whichever screen opened this one.
     */
    private static final void closeActivity(WebViewActivity this$0, View it) {
        this$0.finish();
    }
}
