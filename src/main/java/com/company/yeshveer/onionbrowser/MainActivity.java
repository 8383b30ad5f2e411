/*
 * Opens a full-screen WebView on an address passed in the starting intent; onCreate holds all the
 * logic and runs once per launch.
 */
package com.company.yeshveer.onionbrowser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Browser screen. Loads the address given under "sData" (typed) or "url1" (shortcut). MainAct2
 * extends it, so this onCreate also runs there and sets webView, whose history its menu clears.
 */
public class MainActivity extends AppCompatActivity {
    WebView webView;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        // Keeps pages and redirects inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // A typed address under "sData" wins even when "url1" is also present; with neither extra
        // the value is null and the WebView stays blank.
        String url = getIntent().hasExtra("sData") ? getIntent().getStringExtra("sData") : getIntent().getStringExtra("url1");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
