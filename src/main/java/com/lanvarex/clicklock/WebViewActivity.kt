/*
 * Shows a fixed privacy policy page in a WebView, with a back image that closes the screen. The
 * page loads once in onCreate with default WebView settings.
 */
package com.lanvarex.clicklock

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var backImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_using_policy)
        webView = findViewById(R.id.web_view)
        backImage = findViewById(R.id.back_image)


        webView.loadUrl("https://policy.example/privacy-policy")


        backImage.setOnClickListener {
            finish()
        }
    }
}
